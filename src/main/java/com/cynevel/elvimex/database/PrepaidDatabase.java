/*
 * Room database whose only member hands out the prepaid data DAO.
 */
package com.cynevel.elvimex.database;

import app.data.dao.PrepaidDataDao;

import androidx.room.RoomDatabase;

public abstract class PrepaidDatabase extends RoomDatabase {
    public abstract PrepaidDataDao getPrepaidDataDao();
}
