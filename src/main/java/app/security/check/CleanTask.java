package app.security.check;

import com.velmetor.safes.feature.clean.engine.Cancellable;

// 泛型类 CleanTask<T> 表示任务负责处理 T 类型的数据
public abstract class CleanTask<T> implements Cancellable {

    public int attempts = 0;
    public boolean checked;
    public boolean done;
    public boolean enabled;
    public int priority;
    public int sortOrder;

    /**
     * Subclasses cast this after getItem; null makes their checks skip the work.
     */
    public T item;

    public T getItem() {
        return item;
    }
}
