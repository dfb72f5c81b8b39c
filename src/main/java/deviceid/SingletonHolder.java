package deviceid;

/**
 * One instance, made by create(args) on the first getInstance(args) call.
 */
public abstract class SingletonHolder<T> {

    private volatile T instance;

    public abstract T create(Object... args);

    public T getInstance(Object... args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(args);
                }
            }
        }
        return instance;
    }
}
