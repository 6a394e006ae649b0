/*
 * Room database whose single DAO, StepsDao, reads and writes step records.
 */
package com.jalrafen.map.database;

import androidx.room.RoomDatabase;

import com.jalrafen.map.database.dao.StepsDao;

public abstract class FitnessDatabase extends RoomDatabase {
    public abstract StepsDao getStepsDao();
}
