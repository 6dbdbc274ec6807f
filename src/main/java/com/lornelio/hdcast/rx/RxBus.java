/*
 * One PublishSubject serves the whole process, created on first getInstance by the Holder class;
 * toSerialized lets post run from several threads at once, and ofType also delivers subclasses of
 * type.
 */
package com.lornelio.hdcast.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 进程内事件总线。事件不重放，只发给发送时已订阅的观察者；post 可在任意线程调用
 */
public class RxBus {
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance() {
        return Holder.INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 只接收 type 类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
