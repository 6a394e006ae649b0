/*
 * Declares the step-record operations: insert records, list them, delete by two bounds.
 */
package com.jalrafen.map.database.dao;

import com.jalrafen.map.database.tables.Steps;

import java.util.List;

public interface StepsDao {

    void insert(Steps... steps);

    List<Steps> getSteps();

    void deleteSyncedData(int start, int end);
}
