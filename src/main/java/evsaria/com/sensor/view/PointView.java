/*
 * Draws a gauge of three coloured bars, with the two thresholds printed above and a triangular
 * marker below whose position and colour follow the value. The width is split into twentieths and
 * the height into thirds, using the sizes saved in onMeasure. setSize stores the value, and
 * optionally new thresholds, then invalidates so that onDraw paints the labels, the bars and then
 * the marker.
 */
package evsaria.com.sensor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PointView extends View {

	//文字画笔
	private Paint textPaint;
	//绘制用的Paint实例对象
	private Paint greenPaint,yellowPaint,redPaint;
	//视图宽度和高度
	private int viewHeight,viewWidth;
	//显示的大小
	private float value=0;
	private float threshold1=1.8f;
	private float threshold2=4.5f;

	/**构造函数**/
	public PointView(Context context) {
		super(context);
		initPaints();
	}

	public PointView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//首先获取高度宽度
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
	}



	/**初始化画笔对象**/
	private void initPaints(){

		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setStrokeWidth(5.0f);
		textPaint.setTextSize(22.0f);
		textPaint.setAntiAlias(true);

		greenPaint = new Paint();
		greenPaint.setColor(Color.parseColor("#5cc015"));
		greenPaint.setStrokeWidth(2.0f);
		greenPaint.setAntiAlias(true);

		yellowPaint = new Paint();
		yellowPaint.setColor(Color.parseColor("#ffcc00"));
		yellowPaint.setStrokeWidth(2.0f);
		yellowPaint.setAntiAlias(true);

		redPaint = new Paint();
		redPaint.setColor(Color.parseColor("#f81818"));
		redPaint.setStrokeWidth(2.0f);
		redPaint.setAntiAlias(true);

	}
	/**绘制**/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabels(canvas);
		drawBars(canvas);
		drawIndicator(canvas);
	}

	private void drawLabels(Canvas canvas){

		// This is integer arithmetic: at a width of 400, the labels are drawn at x 120 and 240, on
		// the line one third of the way down.
		canvas.drawText(threshold1+"",viewWidth*18/20/3,viewHeight/3, textPaint);
		canvas.drawText(threshold2+"",viewWidth*18/20*2/3,viewHeight/3, textPaint);
	}
	/**
	 * The yellow bar spans twentieths 7 to 13 and overlaps the ends of green (1 to 8) and red (12
	 * to 19); it is drawn last, so it sits on top with square corners.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawBars(Canvas canvas){
		canvas.drawRoundRect(
				viewWidth/20,viewHeight/3+5
				,viewWidth/20*8,viewHeight/3*2-5
				,5,10, greenPaint);
		canvas.drawRoundRect(
				viewWidth/20*12,viewHeight/3+5
				,viewWidth/20*19,viewHeight/3*2-5
				,5,10, redPaint);
		canvas.drawRoundRect(
				viewWidth/20*7,viewHeight/3+5
				,viewWidth/20*13,viewHeight/3*2-5
				,0,0, yellowPaint);
	}

	private void drawIndicator(Canvas canvas){
		Path path=new Path();

		// Each band maps its value range linearly onto six twentieths of the width: green starts
		// at 0, yellow at 6 and red at 12. The triangle's tip sits one twentieth right of start,
		// at two thirds of the height.
		if(value<=threshold1){
			double part=(double)(value/threshold1)*viewWidth/20.0*6;
			float start=(float)part;
			path.moveTo(start+viewWidth/20/2-10,viewHeight-viewHeight/3/2);
			path.lineTo(start+viewWidth/20,viewHeight/3*2);
			path.lineTo(start+viewWidth/20/2*3+10,viewHeight-viewHeight/3/2);
			path.close();

			canvas.drawPath(path, greenPaint);
		}
		else if(value>threshold1&&value<=threshold2){
			// For example, with width 400, thresholds 1.8 and 4.5, and value 3.15, dPart is 0.5
			// and start is 60 + 120 = 180, so the tip is at x 200.
			double dPart=(value-threshold1)/(threshold2-threshold1);
			double part=dPart*viewWidth/20.0*6+(viewWidth/20)*6;
			float start=(float)part;
			path.moveTo(start+viewWidth/20/2-10,viewHeight-viewHeight/3/2);
			path.lineTo(start+viewWidth/20,viewHeight/3*2);
			path.lineTo(start+viewWidth/20/2*3+10,viewHeight-viewHeight/3/2);
			path.close();

			canvas.drawPath(path, yellowPaint);
		}
		else if(value>threshold2&&value<=threshold2*1.5){
			double dpart=(value-threshold2)/(threshold2*1.5-threshold2);
			double part=dpart*viewWidth/20.0*6+(viewWidth/20)*12;
			float start=(float)part;
			path.moveTo(start+viewWidth/20/2-10,viewHeight-viewHeight/3/2);
			path.lineTo(start+viewWidth/20,viewHeight/3*2);
			path.lineTo(start+viewWidth/20/2*3+10,viewHeight-viewHeight/3/2);
			path.close();

			canvas.drawPath(path, redPaint);
		}
		else{
			// Values above 1.5 times threshold2 pin the marker at the right end of the red range,
			// 18 twentieths in.
			double part=1*(viewWidth/20)*6+(viewWidth/20)*12;
			float start=(float)part;
			path.moveTo(start+viewWidth/20/2-10,viewHeight-viewHeight/3/2);
			path.lineTo(start+viewWidth/20,viewHeight/3*2);
			path.lineTo(start+viewWidth/20/2*3+10,viewHeight-viewHeight/3/2);
			path.close();

			canvas.drawPath(path, redPaint);
		}

	}

	/**
	 * One argument sets only the value, and three set the value and both thresholds; any other
	 * count leaves everything unchanged but still redraws.
	 */
	public void setSize(float ... sizes){
		if(sizes.length==1) value =sizes[0];
		else if(sizes.length==3){
			value =sizes[0];
			threshold1=sizes[1];
			threshold2=sizes[2];
			Log.e("valuessss","first::"+sizes[1]+":::second:::"+sizes[2]);
		}

		invalidate();
	}

}
