package io.reactivex.a.a;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Plugin class that allows returning the same or a different Scheduler
 * instance for the default scheduler types.
 * 插件类，用于为默认的调度类型返回相同或不同的调度器实例。
 */
public final class a_2 {
    /**
     * 用于默认调度器进行初始化的 Function
     * Handler for initializing a default Scheduler. 
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> a;
    /** 用于默认调度器进行后初始化的 Function
     * Handler for post-initializing a default Scheduler. */
    private static volatile Function<Scheduler, Scheduler> b;
    /**
     * 初始化一个默认调度器，支持进行外部处理
     * Initializes a default Scheduler, supporting external override.
     */
    public static Scheduler a(Callable<Scheduler> s) {
        // Fails fast with a named message instead of failing inside the handler.
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
    	// 查看 外部处理 的初始化器是否存在? ( 用户是否做过外部重载（覆盖）操作? )
        Function<Callable<Scheduler>, Scheduler> f = a;
        if (f == null) {
            return b(s);
        }
        return a(f, s);
    }
    /**
     * 进行 后初始化
     * Post-initializes a default Scheduler, supporting external override.
     */
    public static Scheduler a(Scheduler s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = b;
        if (f == null) {
            // With no handler installed, the scheduler passes through unchanged.
            return s;
        }
        return a(f, s);
    }
    /**
     * 调用 初始化 工作
     * Calls the supplied Callable to initialize a default Scheduler.
     */
    static Scheduler b(Callable<Scheduler> s) {
        try {
            Scheduler s2 = s.call();
            // A null result is rejected whether it comes from the Callable or from a handler.
            if (s2 == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return s2;
        } catch (Throwable ex) {
            // Exceptions.propagate rethrows runtime exceptions and errors as they are and wraps
            // checked ones.
            throw Exceptions.propagate(ex);
        }
    }
    /**
     * 通过外部处理器进行初始化
     * Applies the supplied handler to initialize a default Scheduler.
     */
    static Scheduler a(Function<Callable<Scheduler>, Scheduler> h, Callable<Scheduler> c) {
        // 以通配类型传入，使调用落到泛型的 a(Function, T) 上而不是本方法
        Function<? super Callable<Scheduler>, ? extends Scheduler> handler = h;
        Scheduler s = a(handler, c);
        if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return s;
    }
    /**
     * Apply a Function handler to a parameter and wrap any thrown exception.
     */
    static <T, R> R a(Function<T, R> h, T p) {
        try {
            // Handler failures are rethrown the same way as in b.
            return h.apply(p);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
