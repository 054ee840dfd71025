/*
 * A process-wide Observable: getInstance returns the one eagerly built instance, and each
 * notifyObservers call hands the table name to every registered observer, on the calling thread.
 */
package cn.mirato.algorithm;

import java.util.Observable;

/**
 * Announces changes to the learning tables; the argument is the table name, e.g. "update_class".
 */
public class SqljetDatabaseOpenHelper extends Observable {
    private static final SqljetDatabaseOpenHelper instance = new SqljetDatabaseOpenHelper();

    /**
     * Private, so the static instance is the only one that observers can register with.
     */
    private SqljetDatabaseOpenHelper() {
    }

    public static SqljetDatabaseOpenHelper getInstance() {
        return instance;
    }

    /** Marks the change first, so every call reaches the observers. */
    @Override
    public synchronized void notifyObservers(Object table) {
        setChanged();
        super.notifyObservers(table);
    }
}
