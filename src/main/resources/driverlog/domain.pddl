; A small temporal driverlog: drivers drive trucks that carry packages between locations.
(define (domain driverlog)
  (:requirements :typing :durative-actions :fluents)
  (:types location locatable - object
          driver truck obj - locatable)
  (:predicates (at ?obj - locatable ?loc - location)
               (in ?obj1 - obj ?obj - truck)
               (driving ?d - driver ?v - truck)
               (link ?x ?y - location)
               (empty ?v - truck))
  (:functions (time-to-drive ?from ?to - location))
  (:durative-action load-truck
    :parameters (?obj - obj ?truck - truck ?loc - location)
    :duration (= ?duration 1)
    :condition (and (over all (at ?truck ?loc)) (at start (at ?obj ?loc)))
    :effect (and (at start (not (at ?obj ?loc))) (at end (in ?obj ?truck))))
  (:durative-action unload-truck
    :parameters (?obj - obj ?truck - truck ?loc - location)
    :duration (= ?duration 1)
    :condition (and (over all (at ?truck ?loc)) (at start (in ?obj ?truck)))
    :effect (and (at start (not (in ?obj ?truck))) (at end (at ?obj ?loc))))
  (:durative-action board-truck
    :parameters (?driver - driver ?truck - truck ?loc - location)
    :duration (= ?duration 1)
    :condition (and (over all (at ?truck ?loc)) (at start (at ?driver ?loc)) (at start (empty ?truck)))
    :effect (and (at start (not (at ?driver ?loc))) (at start (not (empty ?truck)))
                 (at end (driving ?driver ?truck))))
  (:durative-action disembark-truck
    :parameters (?driver - driver ?truck - truck ?loc - location)
    :duration (= ?duration 1)
    :condition (and (over all (at ?truck ?loc)) (at start (driving ?driver ?truck)))
    :effect (and (at start (not (driving ?driver ?truck)))
                 (at end (at ?driver ?loc)) (at end (empty ?truck))))
  (:durative-action drive-truck
    :parameters (?truck - truck ?from - location ?to - location ?driver - driver)
    :duration (= ?duration (time-to-drive ?from ?to))
    :condition (and (at start (at ?truck ?from)) (at start (link ?from ?to))
                    (over all (driving ?driver ?truck)))
    :effect (and (at start (not (at ?truck ?from))) (at end (at ?truck ?to)))))
