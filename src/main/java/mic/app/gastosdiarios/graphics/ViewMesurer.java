/*
 * Draws a horizontal gauge for a balance. In progress mode a bar grows from the left edge to
 * currentBalance's share of the total, with a percentage label. In the other two modes the box is
 * split at its center, and the bar grows left for a negative balance or right for a positive one,
 * labelled with the balance and the limit. A triangle marks the bar's end. setMesurer only stores
 * values; onDraw computes the geometry from the size saved in onSizeChanged, and the draw helpers
 * use the canvas stored at the start of onDraw.
 */
package mic.app.gastosdiarios.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class ViewMesurer extends View {

	private int viewWidth, viewHeight, typeMesurer;
	/**
	 * Values of typeMesurer; the constructor starts with TYPE_POSITIVE, and the two-argument
	 * setMesurer switches to TYPE_PROGRESS.
	 */
	private static final int TYPE_NEGATIVE = 0, TYPE_POSITIVE = 1, TYPE_PROGRESS = 2;
	private double maximumPositive, maximumNegative, currentBalance;
	private Paint paint = new Paint(), paintBox = new Paint(), paintBackground = new Paint();
	private Canvas canvas;
	private Paint paintText = new Paint();
	private int colorLine = Color.DKGRAY, colorText = Color.BLACK, colorTriangle = Color.BLACK;
	/**
	 * Defaults for the non-progress modes; a progress draw overwrites textSize, triangleSize and
	 * triangleMargin, and they stay changed for later draws.
	 */
	private int textSize = 20, triangleSize = 10, triangleMargin = 9, background;
	private float textScaleX = 1.0f;
	private Function func;
		
	public ViewMesurer(Context context, AttributeSet attrs){
		
		super(context, attrs);
		func = new Function(context);
		Theme appTheme = new Theme(context, this);
		background = appTheme.getCardviewBackgroundColor();
		typeMesurer = TYPE_POSITIVE;
		paint.setAntiAlias(true);
	}
	
	/**
	 * Progress mode stores the total in maximumPositive.
	 */
	public void setMesurer(double currentAmount, double totalAmount){
		
		maximumPositive = totalAmount;
		currentBalance = currentAmount;
		typeMesurer = TYPE_PROGRESS;
	}
	
	/**
	 * With a typeMesurer other than the three constants, onDraw draws only the outline, the center
	 * line, the triangle at x 0 and the "0" label.
	 */
	public void setMesurer(double currentBalance, double maximumNegative, double maximumPositive, int typeMesurer){
		
		this.maximumNegative = maximumNegative;
		this.maximumPositive = maximumPositive;
		this.currentBalance = currentBalance;
		this.typeMesurer = typeMesurer;
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){ 
		
        this.viewWidth = w;
        this.viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
	
	@Override
    public void onDraw(Canvas canvas){
		
		int viewLeft, viewTop, viewRight, viewBottom, marginLeft, marginRight, marginTop, marginBottom,
			boxLeft, boxRight, boxTop, boxBottom, boxWidth, boxHalf, balancePoint;
		double pc;
		
		canvas.drawColor(background);
		this.canvas = canvas;
		viewLeft = 0;
		viewTop = 0;
		viewRight = viewWidth;
		viewBottom = viewHeight;
		marginLeft = 5;
		marginRight = 5;
		// The top and bottom margins leave room for the labels drawn at boxTop - 6 and boxBottom +
		// textSize.
		marginTop = 25;
		marginBottom = 25;
		
		if (typeMesurer == TYPE_PROGRESS) {

			marginLeft = 0;
			marginRight = 0;
			marginTop = 0;
			marginBottom = 0;

			// Text and triangle sizes step with the view height; e.g. a 40-pixel view uses 23 and
			// 10, and a height of 0 keeps the previous values.
			if (viewHeight > 0 && viewHeight <= 30) {

				textSize = 15;
				triangleSize = 6;

			} else if (viewHeight > 30 && viewHeight <= 45) {

				textSize = 23;
				triangleSize = 10;

			} else if (viewHeight > 45 && viewHeight <= 60) {

				textSize = 33;
				triangleSize = 13;

			} else if (viewHeight > 60) {

				textSize = 40;
				triangleSize = 15;
			}

			// Since the tip is drawn triangleMargin below boxTop, this puts the triangle's base
			// one pixel above the top edge.
			triangleMargin = triangleSize - 1;
		}
		
		// Bar size
		boxLeft = viewLeft + marginLeft;
		boxTop = viewTop + marginTop;
		boxRight = viewRight - marginRight;
		boxBottom = viewBottom - marginBottom;
		boxWidth = boxRight - boxLeft;
		boxHalf = boxWidth / 2;
		balancePoint = 0;
		paintBackground.setColor(background);
		canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, paintBackground);

		if (typeMesurer == TYPE_PROGRESS) {

			pc = ((currentBalance / maximumPositive) * 100);
			// Example: a 400-wide box and a balance of 50 out of 200 give pc 25 and balancePoint
			// 100; a share over 100% is clamped to boxRight.
			balancePoint = (int) (boxWidth * pc) / 100 + boxLeft;

			if (balancePoint > boxRight) {

				balancePoint = boxRight;
			}
			paintBox.setShader(gradient(Color.rgb(234, 229, 78), Color.rgb(188, 169, 34)));
			canvas.drawRect(boxLeft, boxTop, balancePoint, boxBottom, paintBox);
			// The label is centered on the middle of the box.
			drawText(func.roundDouble(pc) + " %", marginLeft + boxHalf, boxTop + textSize,
					colorText, Paint.Align.CENTER);
			drawRectangle(boxLeft, boxTop, boxRight, boxBottom, colorLine, 3);
			drawTriangle(balancePoint, boxTop + triangleMargin, triangleSize, colorTriangle);

		} else {

			if (typeMesurer == TYPE_NEGATIVE) {

				// Example: a box from 5 to 405 (boxHalf 200) and a balance of -50 against a limit
				// of -200 give pc 25 and an offset of 50, so balancePoint = 405 - 200 - 50 = 155
				// and the bar runs from 155 to the center at 205.
				pc = ((currentBalance / maximumNegative) * 100);
				balancePoint = (int) (boxHalf * pc) / 100;
				balancePoint = boxRight - boxHalf - balancePoint;

				if (balancePoint < boxLeft) {

					balancePoint = boxLeft;
				}
				paintBox.setShader(gradient(Color.RED, Color.YELLOW));
				canvas.drawRect(balancePoint, boxTop, boxRight - boxHalf, boxBottom, paintBox);
				drawText(func.formatDouble(currentBalance), balancePoint, boxTop - 6, colorText,
						Paint.Align.LEFT);
				drawText(func.formatDouble(maximumNegative), boxLeft, boxBottom + textSize,
						colorText, Paint.Align.LEFT);

			} else if (typeMesurer == TYPE_POSITIVE) {

				// With the same box, 100 out of 200 gives pc 50 and an offset of 100, so
				// balancePoint = 100 + 5 + 200 = 305 and the bar runs from the center at 205 to
				// 305.
				pc = ((currentBalance / maximumPositive) * 100);
				balancePoint = (int) (boxHalf * pc) / 100;
				balancePoint += boxLeft + boxHalf;

				if (balancePoint > boxRight) {

					balancePoint = boxRight;
				}
				paintBox.setShader(gradient(Color.rgb(186, 216, 88), Color.rgb(153, 199, 0)));
				canvas.drawRect(boxLeft + boxHalf, boxTop, balancePoint, boxBottom, paintBox);
				drawText(func.formatDouble(currentBalance), balancePoint, boxTop - 6, colorText,
						Paint.Align.RIGHT);
				drawText(func.formatDouble(maximumPositive), boxRight, boxBottom + textSize,
						colorText, Paint.Align.RIGHT);
			}
			drawRectangle(boxLeft, boxTop, boxRight, boxBottom, colorLine, 3);
			// marginLeft + boxHalf equals boxLeft + boxHalf because viewLeft is 0, so the line
			// marks the zero point.
			drawLine(marginLeft + boxHalf, boxTop, marginLeft + boxHalf, viewBottom - marginBottom,
					colorLine, 2);
			drawTriangle(balancePoint, boxTop + triangleMargin, triangleSize, colorTriangle);
			drawText("0", marginLeft + boxHalf, boxBottom + textSize, colorText, Paint.Align.CENTER);
		}
	}
	
	private LinearGradient gradient(int value1, int value2){
		
		// The gradient spans the whole view width whatever the bar's length, mirrored beyond it,
		// so a short bar shows only the part near the start color.
		return new LinearGradient(0f, 0f, getWidth(), 0f, value1, value2, Shader.TileMode.MIRROR);
	}
	
	private void drawRectangle(float left, float top, float right, float bottom, int color, int size){
	
		paint.setStrokeWidth(size);
		paint.setColor(color);
		canvas.drawLine(left, top, right, top, paint);		// horizontal top
		canvas.drawLine(left, bottom, right, bottom, paint);// horizontal bottom
		canvas.drawLine(left, top, left, bottom, paint);	// vertical left
		canvas.drawLine(right, top, right, bottom, paint);	// vertical right 
	}
	
	private void drawLine(float startX, float startY, float stopX, float stopY, int color, int size){
		
		paint.setColor(color);
	 	paint.setStrokeWidth(size);
	 	canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
	
	private void drawTriangle(float startX, float startY, float size, int color){
		
		// The triangle points down: its tip is at (startX, startY), and its base lies size pixels
		// above.
		final Paint paintTriangle = new Paint();
		final Path pathTriangle = new Path();
		paintTriangle.setAntiAlias(true);
		paintTriangle.setStrokeWidth(0);
    	paintTriangle.setColor(color);
    	pathTriangle.moveTo(startX, startY);				// tip
    	pathTriangle.lineTo(startX - size / 2, startY - size);// top left
    	pathTriangle.lineTo(startX + size / 2, startY - size);// top right
		canvas.drawPath(pathTriangle, paintTriangle);
	}
	
	private void drawText(String text, int x, int y, int color, Paint.Align align){
		
		// paintText is shared, so every property is set again on each call.
		paintText.setAntiAlias(true);
		paintText.setTextAlign(align);
		paintText.setTextSize(textSize);
		paintText.setTextScaleX(textScaleX);
		paintText.setStrokeWidth(0);
		paintText.setColor(color);
		canvas.drawText(text, x, y, paintText);
	}
}
