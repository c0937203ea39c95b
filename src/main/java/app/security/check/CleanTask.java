/*
 * Abstract base for check tasks holding one item of type T plus status fields; subclasses supply
 * Cleanable's isFinished and clean.
 */
package app.security.check;

import com.velmetor.safes.feature.clean.engine.Cleanable;

// 泛型类 CleanTask<T> 表示任务负责处理 T 类型的数据
public abstract class CleanTask<T> implements Cleanable {

    public int count = 0;
    public boolean manual;
    public boolean selected;
    public boolean collapsed;
    public int priority;
    public int type;

    public T item;

    public T getItem() {
        return item;
    }
}
