package testing;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import db.DataBaseHelper;
import db.DataBaseManager;

/**
 * What the tests share: the app's database singletons keep the first Context they get, so each
 * test starts them again on its own application.
 */
public class TestApp {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static DataBaseManager freshDatabase() {
        try {
            for (Class<?> c : new Class<?>[]{DataBaseHelper.class, DataBaseManager.class}) {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DataBaseManager.getInstance(context());
    }
}
