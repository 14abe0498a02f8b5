package evsaria.com.sensor.meansure;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.zhy.autolayout.AutoRelativeLayout;
import evsaria.com.sensor.comment.prefs.PrefManager;

/**
 * Lets the user drag marker layouts (children of chartContainer2) sideways. The code expects 1
 * child in single mode, 2 in double mode and 5 in quintuple and complex modes.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {

    // 显示模式：单一曲线、双曲线、五曲线、络合
    private int displayMode;
    private static final int DISPLAY_SINGLE = 1;
    private static final int DISPLAY_DOUBLE = 2;
    private static final int DISPLAY_QUINTUPLE = 3;
    private static final int DISPLAY_COMPLEX = 4;

    private TextView valueText;
    private TextView labelView;

    private int pageIndex = 0;

    // 图标选中
    private int[] selectedIcons = {
            evsaria.com.sensor.R.drawable.hor_acceleration_selected,
            evsaria.com.sensor.R.drawable.hor_velocity_selected,
            evsaria.com.sensor.R.drawable.hor_displacements_selelcted,
            evsaria.com.sensor.R.drawable.hor_envelop_selected
    };
    private int[] chartIcons = {
            evsaria.com.sensor.R.drawable.hor_velocity,
            evsaria.com.sensor.R.drawable.hor_acceleration,
            evsaria.com.sensor.R.drawable.hor_envelop,
            evsaria.com.sensor.R.drawable.hor_displacements
    };

    private PrefManager prefManager;
    private String[] chartLabels = null;

    private LineChart lineChart;

    /**
     * Screen x bounds a marker is held between. A move is applied only while the marker's current
     * screen x is still inside them.
     */
    private float chartLeftX;
    private float chartRightX;
    private float downX;
    private float moveX;
    
    private AutoRelativeLayout chartContainer2;

    /**
     * Committed left edge of each child, and the base every drag offset is added to. These are
     * refreshed from getLeft() only on ACTION_UP, so a move during a drag never builds on an
     * earlier move.
     */
    private int childLeft0;
    private int childLeft1;
    private int childLeft2;
    private int childLeft3;
    private int childLeft4;

    /**
     * Index of the child grabbed on ACTION_DOWN, or -1 when none. It is reset on every ACTION_UP.
     */
    private int activeChildIndex = -1;
    private float dragOriginX;
    private float scaleFactor;
    private float deltaHigh = 0;

    /**
     * 为标线布局设置拖动监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouch() {
        int[] location0 =  new int[2];
        chartContainer2.getLocationOnScreen(location0);
        final int []location1 = new int[2];
        final int []location2 = new int[2];
        final int []location3 = new int[2];
        final int []location4 = new int[2];
        // 单双曲线模式使用第一个布局
        if(chartContainer2.getChildCount() == 1){
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
        }
        else if(chartContainer2.getChildCount() == 2){
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
            chartContainer2.getChildAt(1).getLocationOnScreen(location4);
        }
        else if(chartContainer2.getChildCount() == 5) {
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
            chartContainer2.getChildAt(2).getLocationOnScreen(location2);
            chartContainer2.getChildAt(4).getLocationOnScreen(location3);
        }
        // Every check uses raw screen x against children's screen positions, so the container's
        // own offset does not enter the hit test.
        chartContainer2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Commits the positions reached by the drag. layout() changed the children's
                    // lefts, so reading getLeft() makes the next drag start from here. getLeft()
                    // excludes any translation applied through setX.
                    case MotionEvent.ACTION_UP:
                        scaleFactor = event.getRawX();
                        float deltaDistance =scaleFactor-downX;
                        // A tap with no horizontal movement leaves the committed positions and
                        // highlight as they were.
                        if (Math.abs(deltaDistance) > 0) {
                            // Single and quintuple modes always highlight child 0, whichever child
                            // was grabbed.
                            if (displayMode == DISPLAY_SINGLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                selectHighlightAt(0);

                            } else  if (displayMode == DISPLAY_DOUBLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                if(activeChildIndex == 0) {
                                    selectHighlightAt(0);
                                }
                                else if(activeChildIndex == 1) {
                                    selectHighlightAt(1);
                                }

                            } else if (displayMode == DISPLAY_QUINTUPLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                childLeft2 = chartContainer2.getChildAt(2).getLeft();
                                childLeft3 = chartContainer2.getChildAt(3).getLeft();
                                childLeft4 = chartContainer2.getChildAt(4).getLeft();
                                selectHighlightAt(0);

                            } else if (displayMode == DISPLAY_COMPLEX) {

                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                childLeft2 = chartContainer2.getChildAt(2).getLeft();
                                childLeft3 = chartContainer2.getChildAt(3).getLeft();
                                childLeft4 = chartContainer2.getChildAt(4).getLeft();
                                if(activeChildIndex == 0) {
                                    selectHighlightAt(0);
                                    // Only dragging child 0 in complex mode also repositions the
                                    // point views on release.
                                    positionPointViews();
                                } else if(activeChildIndex == 2){
                                    selectHighlightAt(2);

                                }else if(activeChildIndex == 4){
                                    selectHighlightAt(4);

                                }

                            }

                        }
                        activeChildIndex = -1;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Both are the same press point. Moves are measured from it in total, not
                        // step by step.
                        downX = event.getRawX();
                        dragOriginX = event.getRawX();
                        int childCount = chartContainer2.getChildCount();
                        // The early breaks keep getChildAt() from being asked for an index the
                        // container does not have.
                        if (childCount < 1) break;//如果没有布局，end

                        if (displayMode == DISPLAY_SINGLE || displayMode == DISPLAY_DOUBLE || displayMode == DISPLAY_QUINTUPLE || displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                            // Hit window for child 0 is 0x28 px either side of its screen x. The
                            // other children get 0x1E px.
                            if (event.getRawX() > (location0[0] - 0x28) && event.getRawX() < (location0[0] + 0x28)) {
                                activeChildIndex = 0;
                            }
                        }
                        // Checks run in index order and a later match overwrites an earlier one.
                        // When windows overlap, child 1 wins in double mode, and child 4 beats 2,
                        // which beats 0, in complex mode.
                        if (childCount < 2) break;//如果没有双布局，end
                        if (displayMode == DISPLAY_DOUBLE) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(1).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 1;
                            }
                        }
                        if (childCount < 3) break;//如果没有第3个布局，end
                        if (displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(2).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 2;
                            }
                        }
                        // Child 3 is never hit-tested. Fewer than 5 children ends the search here.
                        if (childCount < 4) break;//如果没有第4个布局，end
                        if (childCount < 5) break;//如果没有第5个布局，end
                        if (displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(4).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 4;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        Log.e("moooo", "x1::" + downX+ ":::x2::" + moveX);
                        deltaDistance =moveX -downX;
                        if (Math.abs(deltaDistance) > 0) {
                            if (activeChildIndex == 0) {
                                // Every grabbed index is passed the same total offset.
                                // dragChildren picks what to move from activeChildIndex and
                                // displayMode.
                                dragChildren(event.getRawX() - dragOriginX);

                            } else if (activeChildIndex == 1) {
                                dragChildren(event.getRawX() - dragOriginX);

                            }else if(activeChildIndex == 2){
                                dragChildren(event.getRawX() - dragOriginX);

                            }else if(activeChildIndex == 4){
                                dragChildren(event.getRawX() - dragOriginX);

                            }
                        }
                        break;
                }

                // Consumes the gesture only when a marker was grabbed. Otherwise the event is left
                // for other handlers.
                return activeChildIndex != -1;
            }
        });

    }

    /**
     * 按当前显示模式拖动被选中的标线布局
     *
     * @param dragDelt 手指相对按下位置的水平偏移
     */
    private void dragChildren(float dragDelt) {
        // Offset truncated to whole pixels. The children are laid out over the container's full
        // height.
        int l = (int) dragDelt;
        int r = chartContainer2.getHeight();

        if (activeChildIndex == 0) {

            if (displayMode == DISPLAY_SINGLE) {



                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        // New left is the committed left plus the total offset. Example:
                        // childLeft0 = 120 and a drag of -35.6 gives left 85.
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }

                }
                updateLinePoint();
            } else if (displayMode == DISPLAY_DOUBLE) {

                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                }
                // Double mode ends both drag branches by refreshing the delta points.
                refreshDeltaPoints();
            } else if (displayMode == DISPLAY_QUINTUPLE) {
                alignMarkersToEntries();
                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        //获取当前布局距离屏幕左端距离
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);

                        int[] location2 = new int[2];
                        chartContainer2.getChildAt(1).getLocationOnScreen(location2);
                        // The offset term below comes from this point's first coordinate and the
                        // viewport's left edge.
                        com.github.mikephil.charting.utils.MPPointD mpPointF = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);

                        // gridX is child 0's x plus that offset. Children 1-4 sit at child 0's x
                        // plus 1-4 times gridX. Example: x = 100 and offset 20 give gridX 120, so
                        // children 1-4 land at 220, 340, 460 and 580.
                        double l1 = chartContainer2.getChildAt(0).getX() + Math.abs(mpPointF.x - lineChart.getViewPortHandler().getContentRect().left);
                        float gridX = (float) l1;


                        float xIndex = 1;
                        chartContainer2.getChildAt(1).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex);
                        chartContainer2.getChildAt(2).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 2);
                        chartContainer2.getChildAt(3).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 3);
                        chartContainer2.getChildAt(4).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 4);

                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        //获取当前布局距离屏幕左端距离
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);

                        int[] location2 = new int[2];
                        chartContainer2.getChildAt(1).getLocationOnScreen(location2);
                        com.github.mikephil.charting.utils.MPPointD mpPointF = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);

                        double l1 = chartContainer2.getChildAt(0).getX() + Math.abs(mpPointF.x - lineChart.getViewPortHandler().getContentRect().left);
                        float gridX = (float) l1;

                        float xIndex = 1;
                        chartContainer2.getChildAt(1).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex);
                        chartContainer2.getChildAt(2).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 2);
                        chartContainer2.getChildAt(3).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 3);
                        chartContainer2.getChildAt(4).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 4);

                    }
                }
            } else if (displayMode == DISPLAY_COMPLEX) {
                positionPointViews();
                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);

                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);
                        int[] location3 = new int[2];
                        chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                        // Gap from child 2 to child 0 on screen. Children 1, 3 and 4 are spaced
                        // evenly around child 2 using half and whole steps of this gap.
                        int gridX = (location1[0] - location3[0]);

                        // Subtracting chartLeftX turns a screen x into an x inside the container.
                        // That holds when the container starts at chartLeftX. Example: child 0 at
                        // 500, child 2 at 300 and chartLeftX 50 give gridX 200. Child 1 then goes
                        // to 350, child 3 to 150 and child 4 to 50. gridX / 2 is integer division,
                        // so an odd gap of 201 gives 100.
                        chartContainer2.getChildAt(1).setX(location3[0] + (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(3).setX(location3[0] - (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(4).setX(location3[0] - gridX - chartLeftX);

                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);
                        int[] location3 = new int[2];
                        chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                        int gridX = (location1[0] - location3[0]);
                        //布局距离左端减去偏移量离屏幕左端距离
                        chartContainer2.getChildAt(1).setX(location3[0] + (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(3).setX(location3[0] - (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(4).setX(location3[0] - gridX - chartLeftX);
                    }

                }

            }
        }
        if (activeChildIndex == 1 && displayMode == DISPLAY_DOUBLE) {
            int[] location0 = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                // Child 1 in double mode uses inclusive bounds, unlike the strict bounds used for
                // the other children.
                if (location0[0] <= chartRightX) {
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                }
            } else if (dragDelt < 0) {
                if (location0[0] >= chartLeftX) {
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                }
            }
            refreshDeltaPoints();
        }
        // Dragging the middle child moves all five children by the same offset from their
        // committed lefts, so the whole group keeps its spacing.
        if (activeChildIndex == 2 && displayMode == DISPLAY_COMPLEX) {
            positionPointViews();
            int[] location0 = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                if (location0[0] < chartRightX) {
                    chartContainer2.getChildAt(2).layout(childLeft2 + l, 0, childLeft2 + l + chartContainer2.getChildAt(2).getWidth(), r);
                    chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                    chartContainer2.getChildAt(3).layout(childLeft3 + l, 0, childLeft3 + l + chartContainer2.getChildAt(3).getWidth(), r);
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);
                }
            } else if (dragDelt < 0) {
                if (location0[0] > chartLeftX) {
                    chartContainer2.getChildAt(2).layout(childLeft2 + l, 0, childLeft2 + l + chartContainer2.getChildAt(2).getWidth(), r);
                    chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                    chartContainer2.getChildAt(3).layout(childLeft3 + l, 0, childLeft3 + l + chartContainer2.getChildAt(3).getWidth(), r);
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);
                }
            }
        }
        // Mirror of dragging child 0 in complex mode. The gap is measured from child 2 to child 4.
        // Child 3 goes halfway toward child 4, and children 1 and 0 go to the half and full step
        // on the other side of child 2.
        if (activeChildIndex == 4 && displayMode == DISPLAY_COMPLEX) {
            positionPointViews();
            int[] location0 = new int[2];
            chartContainer2.getChildAt(4).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                if (location0[0] < chartRightX) {
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);

                    int[] location1 = new int[2];
                    chartContainer2.getChildAt(4).getLocationOnScreen(location1);
                    int[] location3 = new int[2];
                    chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                    // Example: child 4 at 100 and child 2 at 300 give gridX -200. With chartLeftX
                    // 50, child 3 goes to 150, child 0 to 450 and child 1 to 350.
                    int gridX = (location1[0] - location3[0]);

                    chartContainer2.getChildAt(3).setX(location3[0] + (gridX / 2) - chartLeftX);
                    chartContainer2.getChildAt(0).setX(location3[0] - gridX - chartLeftX);
                    chartContainer2.getChildAt(1).setX(location3[0] - (gridX / 2) - chartLeftX);
                }
            } else if (dragDelt < 0) {
                if (location0[0] > chartLeftX) {
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);

                    int[] location1 = new int[2];
                    chartContainer2.getChildAt(4).getLocationOnScreen(location1);
                    int[] location3 = new int[2];
                    chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                    int gridX = (location1[0] - location3[0]);

                    chartContainer2.getChildAt(3).setX(location3[0] + (gridX / 2) - chartLeftX);
                    chartContainer2.getChildAt(0).setX(location3[0] - gridX - chartLeftX);
                    chartContainer2.getChildAt(1).setX(location3[0] - (gridX / 2) - chartLeftX);
                }
            }
        }
    }

}
