/*
 * Draws a pie chart of category amounts. Each slice sweeps its share of the total times 360
 * degrees, and the slices follow one another from angle 0. Fill colors cycle through the given
 * list, and each slice gets an outline in the background color. The circle's diameter is the view
 * height, and it is centered horizontally.
 */
package mic.app.gastosdiarios.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

import mic.app.gastosdiarios.rows.RowCategory;

public class ChartView extends View {

	private ArrayList<RowCategory> listRowCategory;
	/**
	 * colorLine and background are both set to the constructor's color.
	 */
	private int colorLine, totalElements, left, top, right, bottom, background, viewHeight, viewWidth;
	private int viewLeft, viewTop, viewRight, viewBottom, maxHeight;
	private Canvas canvas;
	private ArrayList<Integer> colors;

	public ChartView(Context context, int color, ArrayList<RowCategory> listRowCategory, ArrayList<Integer> colors){

		super(context);
		this.listRowCategory = listRowCategory;
		this.colors = colors;
		colorLine = color;
		background = color;
		totalElements = listRowCategory.size();
	}

	@Override
	public void onDraw(Canvas canvas){

		canvas.drawColor(background);
		this.canvas = canvas;
		viewLeft = 0;
		viewTop = 0;
		// viewWidth and viewHeight come from onSizeChanged. updateScreenMetrics then overwrites
		// the right and bottom edges with the view's own width and height.
		viewRight = viewWidth;
		viewBottom = viewHeight;
		updateScreenMetrics();
		drawChartPie();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){

		this.viewWidth = w;
		this.viewHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void updateScreenMetrics(){

		viewRight = getWidth();
		viewBottom = getHeight();
		top = viewTop;
		left = viewLeft;
		right = viewRight;
		bottom = viewBottom;
		maxHeight = (bottom - top);
	}

	private void drawChartPie(){

		final Paint paintPie = new Paint(), paintLine = new Paint();
		float initGrade = 0, finalGrade;
		
		// Example: a 600x300 view gives a diameter of 300 and moveX of 150, so the circle spans x
		// from 150 to 450.
		final int diameter = (bottom - top);
        final int moveX = (right - diameter) / 2;
        RectF rectf = new RectF(moveX, top, moveX + diameter, bottom);
        final float total = getTotal();

        paintLine.setStrokeWidth(2f);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(colorLine);

        int c = 0, color;
        
        for(int i = 0; i < totalElements; i++){
        	
        	// initGrade adds up the sweeps of all earlier slices, so slice i starts where slice
        	// i-1 ended; finalGrade is a sweep, not an end angle, as drawArc takes it.
        	if (i > 0) initGrade += getGrade(i - 1, total);
        	
        	finalGrade = getGrade(i, total);
        	
        	// Cycle through the colors when there are more slices than colors
        	if (c >= colors.size()) c = 0;
        	
        	color = colors.get(c++);
        	paintPie.setColor(color);
            canvas.drawArc(rectf, initGrade, finalGrade, true, paintPie);
            canvas.drawArc(rectf, initGrade, finalGrade, true, paintLine);
        }
	}

	private int getTotal(){
		
		int total = 0;
		
		// The compound assignment narrows each running sum back to int.
		for(int i = 0; i < totalElements; i++)
			total += listRowCategory.get(i).getAmount();
		
		return total;
	}

	private float getGrade(int index, float total){
		
		// Example: amounts 100 and 300 give a total of 400, so slice 0 sweeps 90 degrees and slice
		// 1 starts at 90 and sweeps 270.
		return (360 * (getAmount(index) / total));
	}

	private int getAmount(int i){
		
		double value = listRowCategory.get(i).getAmount();
		// The cast drops the fraction, so 12.7 counts as 12.
		return (int) value;
	}
}
