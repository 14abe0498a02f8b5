/*
 * A ViewPager whose swipe paging can be switched off at runtime. When noScroll is set, it neither
 * intercepts touches from its children nor handles drags, because both touch methods return false.
 * Page changes made in code through setCurrentItem still go through.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager { 

    /**
     * Defaults to false, so the pager swipes normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false; 

    public NoScrollViewPager(Context context) { 
        super(context); 
    } 

    public NoScrollViewPager(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 

    public void setNoScroll(boolean noScroll) { 
        this.noScroll = noScroll; 
    } 

    @Override 
    public void scrollTo(int x, int y) { 
        super.scrollTo(x, y); 
    } 

    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        if (noScroll) 
            return false; 
        else 
            return super.onTouchEvent(event); 
    } 
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent event) { 
        if(noScroll){ 
             return false; 
        }else{ 
            return super.onInterceptTouchEvent(event); 
        } 
    } 
    @Override 
    public void setCurrentItem(int item, boolean smoothScroll) { 
        super.setCurrentItem(item, smoothScroll); 
    } 
    @Override 
    public void setCurrentItem(int item) { 
        super.setCurrentItem(item); 
    } 
}
