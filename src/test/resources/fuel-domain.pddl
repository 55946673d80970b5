; A truck that drives only while its fuel gauge reads 5 or less, and warms up when cold.
(define (domain fuel)
  (:requirements :typing :durative-actions :fluents)
  (:types truck location)
  (:predicates (at ?t - truck ?l - location) (link ?x ?y - location) (cold ?t - truck) (warm ?t - truck)
               (ready ?t - truck))
  (:functions (fuel ?t - truck))
  (:durative-action drive
    :parameters (?t - truck ?from ?to - location)
    :duration (= ?duration 1)
    :condition (and (at start (at ?t ?from)) (at start (link ?from ?to)) (at start (<= (fuel ?t) 5)))
    :effect (and (at start (not (at ?t ?from))) (at end (at ?t ?to)) (at end (decrease (fuel ?t) 1))))
  (:durative-action warm-up
    :parameters (?t - truck)
    :duration (= ?duration 1)
    :condition (at start (cold ?t))
    :effect (and (at start (warm ?t)) (at end (ready ?t)))))
