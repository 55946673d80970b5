(define (problem dl-p01)
  (:domain driverlog)
  (:objects s0 s1 - location
            t1 - truck
            d1 - driver
            p1 - obj)
  (:init (at t1 s0) (at p1 s0) (driving d1 t1)
         (link s0 s1) (link s1 s0)
         (= (time-to-drive s0 s1) 1) (= (time-to-drive s1 s0) 1))
  (:goal (and (at p1 s1))))
