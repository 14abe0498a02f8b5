package io.reactivex.android.plugins;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Plugin class that allows returning the same or a different Scheduler
 * instance for the default scheduler types.
 * 插件类，用于为默认的调度类型返回相同或不同的调度器实例。
 */
public final class RxAndroidPlugins {
    /**
     * 用于默认调度器进行初始化的 Function
     * Handler for initializing a default Scheduler. 
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;
    /** 用于默认调度器进行后初始化的 Function
     * Handler for post-initializing a default Scheduler. */
    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;
    /**
     * 初始化一个默认调度器，支持进行外部处理
     * Initializes a default Scheduler, supporting external override.
     */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> s) {
        // Fails fast with a named message instead of failing inside the handler.
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
    	// 查看 外部处理 的初始化器是否存在? ( 用户是否做过外部重载（覆盖）操作? )
        Function<Callable<Scheduler>, Scheduler> f = onInitMainThreadHandler;
        if (f == null) {
            return callRequireNonNull(s);
        }
        return applyRequireNonNull(f, s);
    }
    /**
     * 进行 后初始化
     * Post-initializes a default Scheduler, supporting external override.
     */
    public static Scheduler onMainThreadScheduler(Scheduler s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = onMainThreadHandler;
        if (f == null) {
            // With no handler installed, the scheduler passes through unchanged.
            return s;
        }
        return apply(f, s);
    }
    /**
     * 调用 初始化 工作
     * Calls the supplied Callable to initialize a default Scheduler.
     */
    static Scheduler callRequireNonNull(Callable<Scheduler> s) {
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
    static Scheduler applyRequireNonNull(Function<Callable<Scheduler>, Scheduler> h, Callable<Scheduler> c) {
        Scheduler s = apply(h, c);
        if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return s;
    }
    /**
     * Apply a Function handler to a parameter and wrap any thrown exception.
     */
    static <T, R> R apply(Function<T, R> h, T p) {
        try {
            // Handler failures are rethrown the same way as in callRequireNonNull.
            return h.apply(p);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
