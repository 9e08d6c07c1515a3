package com.hm.moveztian;

import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DBManager;

/** The app's DBManager singleton, as the screens get it (Screens.freshApp drops it before each test). */
public final class LocalDb {

    private LocalDb() {
    }

    public static DBManager get() {
        return DBManager.getInstance(App.getContext());
    }
}
