package com.hm.moveztian;

import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DBManager;

import java.lang.reflect.Field;

/** The app's DBManager singleton, dropped before each test (it keeps the first test's context and database). */
public final class LocalDb {

    private LocalDb() {
    }

    public static void reset() {
        try {
            Field f = DBManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DBManager get() {
        return DBManager.getInstance(App.getContext());
    }
}
