package com.jalrafen.missions.domain

/**
 *
 * A BaseUseCase allows parametrization (input) and results (output).
 *
 **/
abstract class BaseUseCase<in P, R>
