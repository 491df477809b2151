package com.landavan.km.onlinemoney.canyin.base.handler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The abstract handler.
 *
 */
public abstract class AbsHandler<T> {

    private ArrayList<AbsHandler<T>> mHandlerSets;

    /**
     * The flag for handle intercept mode.
     */
    private boolean isInterceptMode;

    /**
     * Default constructor.
     */
    public AbsHandler() {
        super();
        this.isInterceptMode = false;
        setUp();
    }

    /**
     * Convenience constructor.
     *
     * @param handler an instance of {@link AbsHandler}
     */
    public AbsHandler(final AbsHandler<T> handler) {
        this();
        addHander(handler);
    }

    /**
     * Another convenience constructor.
     *
     * @param handlers instances of {@link AbsHandler}, type {@link Collection}
     */
    public AbsHandler(final Collection<AbsHandler<T>> handlers) {
        this();
        addHander(handlers);
    }

    /**
     * Precondition of handle message.
     *
     * @param obj the input object
     * @return true if meet the condition, or false
     */
    protected abstract boolean acceptHandle(final T obj);

    /**
     * The method for adding a new handler.
     *
     * @param index   The index to position the handler.
     * @param handler Instance of {@link AbsHandler}
     */
    public void addHander(int index, final AbsHandler<T> handler) {
        if (null == mHandlerSets) {
            mHandlerSets = new ArrayList<AbsHandler<T>>();
        }
        if (mHandlerSets.contains(handler)) {
            mHandlerSets.remove(handler);
            if (index > mHandlerSets.size()) index--;
        }
        mHandlerSets.add(index, handler);
    }

    /**
     * The method for adding a new handler.
     *
     * @param handler Instance of {@link AbsHandler}
     */
    public void addHander(final AbsHandler<T> handler) {
        if (null == mHandlerSets) {
            mHandlerSets = new ArrayList<AbsHandler<T>>();
        }
        if (!mHandlerSets.contains(handler)) {
            mHandlerSets.add(handler);
        }
    }

    /**
     * Another method for adding new handlers.
     *
     * @param handlers instances of {@link AbsHandler}, type {@link Collection}
     */
    public void addHander(final Collection<AbsHandler<T>> handlers) {
        if (null == mHandlerSets) {
            mHandlerSets = new ArrayList<AbsHandler<T>>();
        }
        mHandlerSets.addAll(handlers);
    }


    /**
     * Clear all inner handlers.
     */
    public void clearHandler() {
        if (mHandlerSets != null) mHandlerSets.clear();
    }


    /**
     * Public method for outer call, used to handle task.
     *
     * @param ct the data to handle
     * @return true if the data was handled
     */
    public boolean handle(final T ct) {
        try {


            // 前置条件检查
            if (!acceptHandle(ct)) {
                return false;
            }

            // 进入分支处理模式: 先交给内部handler, 都未处理时才自己处理
            if (isInterceptMode) {
                if (mHandlerSets != null) {
                    for (AbsHandler<T> satellite : mHandlerSets) {
                        if (satellite.handle(ct)) {
                            return true;
                        }
                    }
                }
                return onHandle(ct);
            }

            // 进入的是责任链处理模式
            if (onHandle(ct)) {
                return true;
            }

            if (mHandlerSets != null) {
                for (AbsHandler<T> satellite : mHandlerSets) {
                    if (satellite.handle(ct)) {
                        return true;
                    }
                }
            }
        } finally {
            onHandleFinish(ct);
        }

        return false;
    }


    /**
     * Called after every handle call, whether the data was handled or not.
     *
     * @param ct the handled data
     */
    protected void onHandleFinish(final T ct) {

    }

    /**
     * The detail handle data method.
     *
     * @param ct the data to handle
     * @return true if the data was handled
     */
    protected abstract boolean onHandle(final T ct);

    /**
     * Decides the handle mode, true for intercept mode. Override this method to change the handler work mode.
     */
    protected boolean initInterceptMode() {
        return true;
    }

    /**
     * Initializes the handle mode.
     */
    protected void setUp() {
        this.isInterceptMode = initInterceptMode();
    }

}
