/*
 * Base fragment that turns the pager's visibility hint into load and unload hooks. Becoming
 * visible sets userVisible and calls lazyLoadData through onLazyLoad. Becoming hidden clears it
 * and calls onLazyUnload, which does nothing unless a subclass overrides it.
 */
package evsaria.com.sensor.comment.base;

import android.support.v4.app.Fragment;

/**
 * Fragment的懒加载
 */
public abstract class LazyFragment extends Fragment{

    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getUserVisibleHint()){
            userVisible = true;
            onLazyLoad();
        }else{
            userVisible = false;
            onLazyUnload();
        }
    }

    protected void onLazyLoad(){
        lazyLoadData();
    }

    protected abstract void lazyLoadData();

    protected void onLazyUnload(){

    }
}
