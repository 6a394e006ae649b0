/*
 * Registers the three mission use cases as Koin factories, so each injection builds a new
 * instance, and Koin resolves every constructor argument by type from the other loaded modules.
 */
package com.jalrafen.missions.di

import com.jalrafen.missions.domain.maUseCases.FilterAndMatchUseCase
import com.jalrafen.missions.domain.maUseCases.FilterMAUseCase
import com.jalrafen.missions.domain.maUseCases.MatchMAUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val platformModule: Module = module {
    factory { MatchMAUseCase(get(), get()) }
    factory { FilterMAUseCase(get()) }
    factory { FilterAndMatchUseCase(get(), get(), get()) }
}
