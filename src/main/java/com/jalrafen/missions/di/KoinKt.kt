/*
 * Declares the Koin module that wires the missions feature. Shared objects, data sources and
 * repositories are bound as singletons, and use cases are built fresh on each request. Each get()
 * call resolves a dependency by its expected type when the enclosing definition is first created,
 * so the order of declarations inside the block does not matter. The default dispatcher is the
 * only binding registered under a name, so consumers must ask for it with that same qualifier.
 */
package com.jalrafen.missions.di

import com.jalrafen.missions.data.ApiClient
import com.jalrafen.missions.data.DBClient
import com.jalrafen.missions.data.datasource.local.MissionsLocal
import com.jalrafen.missions.data.datasource.local.MissionsLocalImpl
import com.jalrafen.missions.data.datasource.local.MissionsUserMapping
import com.jalrafen.missions.data.datasource.local.MissionsUserMappingImpl
import com.jalrafen.missions.data.datasource.remote.MissionsRemote
import com.jalrafen.missions.data.datasource.remote.MissionsRemoteImpl
import com.jalrafen.missions.data.repository.LocalDBRepositoryImpl
import com.jalrafen.missions.data.repository.MissionsFetchRepositoryImpl
import com.jalrafen.missions.data.repository.MissionsUpdateRepositoryImpl
import com.jalrafen.missions.data.repository.MissionsUserMappingRepositoryImpl
import com.jalrafen.missions.db.Database
import com.jalrafen.missions.domain.maUseCases.FetchAllMissionsUseCase
import com.jalrafen.missions.domain.missionsUseCases.CheckPDPEligibility
import com.jalrafen.missions.domain.missionsUseCases.ClearMissionUseCase
import com.jalrafen.missions.domain.missionsUseCases.EnrollMissionUseCase
import com.jalrafen.missions.domain.missionsUseCases.GetActiveMilestoneUseCase
import com.jalrafen.missions.domain.missionsUseCases.ObserveMissionsUseCase
import com.jalrafen.missions.domain.missionsUseCases.ShowNudgeUseCase
import com.jalrafen.missions.domain.missionsUseCases.UpdateMissionUseCase
import com.jalrafen.missions.domain.repository.LocalDBRepository
import com.jalrafen.missions.domain.repository.MissionsFetchRepository
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import com.jalrafen.missions.domain.repository.MissionsUserMappingRepository
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val coreModules = module {

    // Registered under a qualifier, so a plain request for CoroutineDispatcher does not match this
    // definition.
    single<CoroutineDispatcher>(named("defaultDispatcher")) {
        Dispatchers.Default
    }

    // Ktor Api Client
    single<HttpClient> {
        // Returns the client already held by ApiClient instead of building a new one, so every
        // consumer shares that object.
        ApiClient.apiClient
    }

    // Database
    single<Database> {
        // Like the HTTP client, this exposes an existing Database instance held by DBClient rather
        // than creating one here.
        DBClient.database
    }

    // Data Source Implementation
    single<MissionsRemote> {
        MissionsRemoteImpl(
            api = get(),
        )
    }
    single<MissionsLocal> {
        MissionsLocalImpl(
            database = get(),
        )
    }

    single<MissionsUserMapping> {
        // Takes no dependencies, and because it is a single, every definition that requests
        // MissionsUserMapping shares one instance.
        MissionsUserMappingImpl()
    }

    // Repository Implementations
    single<MissionsFetchRepository> {
        // Its three collaborators are resolved by type from this module, and as a single it is
        // created once, on first request.
        MissionsFetchRepositoryImpl(
            missionsService = get(),
            missionsLocalDb = get(),
            missionsMapping = get()
        )
    }
    single<MissionsUserMappingRepository> {
        MissionsUserMappingRepositoryImpl(
            missionMappingSource = get()
        )
    }
    single<MissionsUpdateRepository> {
        MissionsUpdateRepositoryImpl(
            missionsService = get(),
            missionsLocalDb = get(),
            missionsMapping = get()
        )
    }

    // LocalDBRepository Implementation
    single<LocalDBRepository> {
        LocalDBRepositoryImpl(
            localDB = get()
        )
    }

    // Use Cases
    factory {
        // A factory builds a new use case on every request. The dispatcher must be fetched with
        // the name it was registered under, or resolution fails.
        FetchAllMissionsUseCase(
            missionsApiRepository = get(),
            dispatcher = get(named("defaultDispatcher"))
        )
    }
    factory { ObserveMissionsUseCase(get()) }
    factory { UpdateMissionUseCase(get()) }
    factory { CheckPDPEligibility(get()) }
    factory { EnrollMissionUseCase(get()) }
    // Needs three dependencies, each resolved by the type of the matching constructor parameter.
    factory { ClearMissionUseCase(get(), get(), get()) }
    factory { GetActiveMilestoneUseCase(get()) }
    factory { ShowNudgeUseCase(get(), get()) }
}
