; The driverlog task with plain actions.
(define (domain driverlog)
  (:requirements :typing)
  (:types location locatable - object
          driver truck obj - locatable)
  (:predicates (at ?obj - locatable ?loc - location)
               (in ?obj1 - obj ?obj - truck)
               (driving ?d - driver ?v - truck)
               (link ?x ?y - location)
               (empty ?v - truck))
  (:action load-truck
    :parameters (?obj - obj ?truck - truck ?loc - location)
    :precondition (and (at ?truck ?loc) (at ?obj ?loc))
    :effect (and (not (at ?obj ?loc)) (in ?obj ?truck)))
  (:action unload-truck
    :parameters (?obj - obj ?truck - truck ?loc - location)
    :precondition (and (at ?truck ?loc) (in ?obj ?truck))
    :effect (and (not (in ?obj ?truck)) (at ?obj ?loc)))
  (:action drive-truck
    :parameters (?truck - truck ?from - location ?to - location ?driver - driver)
    :precondition (and (at ?truck ?from) (link ?from ?to) (driving ?driver ?truck))
    :effect (and (not (at ?truck ?from)) (at ?truck ?to))))
