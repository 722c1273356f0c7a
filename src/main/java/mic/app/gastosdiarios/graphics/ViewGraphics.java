/*
 * Draws an interactive finance chart on a custom Android view, with the chart kind and data picked
 * once in the constructor from the "type_graph" preference and static lists held by the report,
 * projection and trend fragments. Each setChart method stores its lists and an integer type code
 * (0 bars, 1 points, 2 area, 3 pie, 4 timeline, 5 category lines), and onDraw switches on that
 * code. onDraw first runs updateScreenMetrics, which applies zoom and pan, measures margins and
 * paints the gradient background, and then draws the title and the chosen chart. Every chart maps
 * values to pixels against the shared maxValue, maxHeight and maxWidth fields that
 * updateScreenMetrics sets for that frame. Touch input pans and pinch-zooms, and a slow single
 * swipe cycles the chart style, the pie palette or the background scheme.
 */
package mic.app.gastosdiarios.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentProjections;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentTrends;
import mic.app.gastosdiarios.rows.RowTrends;
import mic.app.gastosdiarios.utils.Function;

public class ViewGraphics extends View {

    /**
     * Holds the canvas of the onDraw call in progress; the drawing helpers read it, so they only
     * work while onDraw runs.
     */
    private Canvas canvas;
    /**
     * Shared brush for circles, rectangles and lines; each helper sets the colour and stroke width
     * it needs before drawing.
     */
    private Paint paint = new Paint();
    /**
     * Shared text brush; drawText sets its size, so getTextWidth and getTextHeight measure with
     * whatever size drawText set last.
     */
    private Paint paintText = new Paint();
    private Paint paintTitle = new Paint();
    private Function func;

    private int colorTitle = Color.BLACK;
    private int colorText = Color.BLACK;
    private int colorLine = Color.BLUE;
    private int colorLineGraduate = Color.BLACK;
    private int gradientStart = Color.WHITE;
    private int gradientEnd = Color.WHITE;
    private int colorIncome = Color.rgb(0, 146, 63);
    private int backgroundIncome = Color.argb(100, 132, 194, 37);
    private int colorExpense = Color.rgb(185, 41, 38);
    private int backgroundExpense = Color.argb(100, 220, 67, 53);

    private int viewHeight;
    private int viewWidth;
    /**
     * The view origin is kept at 0,0; only the right and bottom edges are read from the layout on
     * each draw.
     */
    private int viewTop = 0;
    private int viewLeft = 0;
    private int viewRight;
    private int viewBottom;

    /**
     * Default margins are in pixels and the constructor changes marginTop and marginBottom by
     * screen width; marginLeft is recomputed on every draw from the width of the largest axis
     * label.
     */
    private int marginTop = 70;
    private int marginLeft = 70;
    private int marginRight = 10;
    private int marginBottom = 30;
    /**
     * Plot area edges and size, derived from the view edges and margins in updateScreenMetrics and
     * read by every chart method.
     */
    private int top;
    private int left;
    private int right;
    private int bottom;
    private int maxHeight;
    private int maxWidth;

    private String typeGraph;
    /**
     * type selects the drawing routine in onDraw: 0 bars, 1 points, 2 area, 3 pie, 4 timeline, 5
     * category lines.
     */
    private int type = 0, maxIncome, maxExpense;
    private int radiusPoint = 10;
    private int lineRectangle = 5;
    private int lineChartPoint = 4;
    private int lineChartPie = 1;

    /**
     * labels1 and labels2 are two parallel label columns used by the pie legend and the timeline;
     * labels is the x axis for bars, points, area and category lines.
     */
    private List<String> labels, categories, labels1, labels2;
    private List<Double> incomes, expenses, amounts;
    /**
     * Top of the value scale: a value equal to maxValue reaches the top edge of the plot area.
     */
    private int maxValue;

    private int graduateLeft = 10;
    private int textSizeTitle = 35;
    private int textSize = 20;
    private float textScaleX = 0.5f;
    private boolean vertLines = true;

    private int totalElements;
    private int totalCategories;
    /**
     * Maps each x-axis label to its rows, one per chosen category, read by index in drawPoints.
     */
    private HashMap<String, List<RowTrends>> trends;

    private String titleGraph = "";
    /**
     * One colour per element, filled by getColors for the pie and category-line charts.
     */
    private int[] chartColors = null;

    /**
     * Counters advanced by horizontal and vertical swipes; background picks one of four colour
     * schemes in changeBackground and getAlphaColorRect.
     */
    private int chartColor = 0;
    private int background = 0;
    /**
     * A swipe must move more than 100 px along an axis and last more than 150 ms to be accepted.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_DURATION = 150;
    private float x1, x2, y1, y2, dx, dy;
    private long startTime;
    /**
     * Screen positions of the points already plotted for the current category line, so drawPoints
     * can join each new point to the one before.
     */
    private List<Integer> lastX, lastY;

    /**
     * Touch mode, one of NONE, DRAG or ZOOM, which decides whether a touch event triggers a
     * redraw.
     */
    private int mode;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float startX = 0f;
    private float startY = 0f;
    /**
     * translateX and translateY are the current pan offsets in screen pixels; the previous values
     * hold the offset at the end of the last gesture so a new drag continues from it.
     */
    private float translateX, translateY, previousTranslateX, previousTranslateY = 0f;
    /**
     * Zoom level, kept between 1 and 5 by ScaleListener; 1 means no zoom.
     */
    private float scaleFactor = 1.f;
    private ScaleGestureDetector gestureDetector;
    private boolean dragged = false;

    /**
     * Needs an Activity as well as a Context because it reads the display metrics from the
     * activity's window manager.
     */
    public ViewGraphics(Context context, Activity activity) {
        super(context);
        func = new Function(context);
        paint.setAntiAlias(true);
        gestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        // Sizes start from the full display; onSizeChanged later replaces them with the view's own
        // size.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;

        // Width buckets tune text, margins, point radius and stroke widths; for example a 1080 px
        // wide screen falls in the 800 to 1100 bucket and gets text size 14 and title size 65. A
        // width of 0 or less keeps the field defaults.
        if (viewWidth > 0 && viewWidth <= 480) {

            // On narrow screens vertical grid lines are turned off, leaving only the horizontal
            // graduation.
            vertLines = false;
            textSize = 12;
            textScaleX = 0.4f;
            textSizeTitle = 25;
            marginTop = 60;
            marginBottom = 15;
            graduateLeft = 4;
            radiusPoint = 3;
            lineRectangle = 1;
            lineChartPoint = 2;
        }

        if (viewWidth > 480 && viewWidth <= 800) {
            textSize = 13;
            textScaleX = 0.5f;
            textSizeTitle = 35;
            graduateLeft = 5;
            marginTop = 90;
            radiusPoint = 6;
            lineRectangle = 2;
        }

        if (viewWidth > 800 && viewWidth <= 1100) {
            textSize = 14;
            textScaleX = 0.7f;
            textSizeTitle = 65;
            marginTop = 130;
            radiusPoint = 8;
            lineRectangle = 3;
            lineChartPie = 2;
        }

        if (viewWidth > 1100 && viewWidth <= 1800) {
            textSize = 16;
            textScaleX = 0.8f;
            textSizeTitle = 80;
            marginTop = 160;
            radiusPoint = 10;
            lineRectangle = 5;
            lineChartPie = 3;
        }

        if (viewWidth > 1800) {
            textSize = 18;
            textScaleX = 1.0f;
            textSizeTitle = 90;
            marginTop = 200;
            radiusPoint = 15;
            lineRectangle = 7;
            lineChartPie = 5;
        }

        Log.i("GastosDiarios", "Ancho de la pantalla: " + viewWidth);

        // The title and chart kind come from shared preferences; if type_graph matches none of the
        // four names no setChart method runs and no data lists are set.
        SharedPreferences sharedPref = func.getSharedPreferences();
        titleGraph = sharedPref.getString("title_graph", "");
        typeGraph = sharedPref.getString("type_graph", "");

        if (typeGraph.equals("reports_by_date")) {
            // Data is read from static getters on the fragments, so those lists must be filled
            // before this view is built.
            setChartBar(FragmentReportByDate.getListLabels(), FragmentReportByDate.getListIncomes(), FragmentReportByDate.getListExpenses());
        }

        if (typeGraph.equals("reports_by_category")) {
            setChartPie(FragmentReportByCategory.getListCategories(), FragmentReportByCategory.getListLabels(), FragmentReportByCategory.getListAmounts());
        }

        if (typeGraph.equals("projections")) {
            setChartTime(FragmentProjections.getListLabels(1), FragmentProjections.getListLabels(2), FragmentProjections.getListSubtotal());
        }

        if (typeGraph.equals("trends_by_category")) {
            setChartLines(FragmentTrends.getListChosenCategories(), FragmentTrends.getListLabels(), FragmentTrends.getListDataTrends(),
                    FragmentTrends.getMaxValue(), FragmentTrends.getTotalCategories());
        }
    }

    // tipo de grafica de barras
    private void setChartBar(List<String> labels, List<Double> incomes, List<Double> expenses) {
        // Bars start as type 0; a horizontal swipe later cycles this code through 0, 1 and 2 over
        // the same income and expense lists.
        this.type = 0;
        this.labels = labels;
        this.incomes = incomes;
        this.expenses = expenses;
        // Assumes incomes and expenses each hold either no items or one per label, because the
        // draw loops index them by label position.
        this.totalElements = labels.size();
        if (incomes.isEmpty()) {
            this.maxIncome = 0;
        } else {
            // The maximum is truncated to an int before rounding; for example a largest income of
            // 1234.5 and largest expense of 980 give 1234, and roundUp turns that into 1500.
            this.maxIncome = (int) Collections.max(incomes).doubleValue();
        }
        if (expenses.isEmpty()) {
            this.maxExpense = 0;
        } else {
            this.maxExpense = (int) Collections.max(expenses).doubleValue();
        }
        // Both series share one scale so bars of either kind can be compared by height.
        this.maxValue = roundUp(Math.max(this.maxIncome, this.maxExpense));
    }

    // grafica tipo pastel
    private void setChartPie(List<String> labels1, List<String> labels2, List<Double> amounts) {
        this.type = 3;
        this.labels1 = labels1;
        this.labels2 = labels2;
        this.amounts = amounts;
        // The pie slice count comes from labels1, so amounts and labels2 must have at least as
        // many items.
        this.totalElements = labels1.size();
        // The palette is built after totalElements is set, since getColors sizes its result from
        // it.
        this.chartColors = getColors();
    }

    // grafica de lineas de tiempo
    private void setChartTime(List<String> labels1, List<String> labels2, List<Double> amounts) {
        this.type = 4;
        this.labels1 = labels1;
        this.labels2 = labels2;
        this.amounts = amounts;
        // Unlike the bar chart, the element count comes from the amounts list; labels1 must have
        // at least that many items.
        this.totalElements = amounts.size();
        if (amounts.isEmpty()) {
            this.maxValue = 0;
        } else {
            // An empty list sets maxValue to 0; otherwise the maximum is truncated and rounded up,
            // e.g. 780 becomes 1000.
            this.maxValue = roundUp((int) Collections.max(amounts).doubleValue());
        }
    }

    /**
     * The maximum is taken from the trends fragment and used as given, without roundUp;
     * totalCategories chooses how many series drawChartLines draws.
     */
    private void setChartLines(List<String> categories, List<String> labels, HashMap<String, List<RowTrends>> trends, double maxValue, int totalCategories) {
        this.type = 5;
        this.categories = categories;
        this.labels = labels;
        this.trends = trends;
        this.totalElements = labels.size();
        this.chartColors = getColors();
        this.maxValue = (int) maxValue;
        this.totalCategories = totalCategories;
    }

// movimientos sobre la pantalla tactil

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking with ACTION_MASK removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN and not as a bare action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // startX is stored relative to the previous pan offset, so on move translateX = x
                // - startX equals the previous offset plus this drag's displacement.
                startX = event.getX() - previousTranslateX;
                startY = event.getY() - previousTranslateY;
                x1 = event.getX();
                y1 = event.getY();
                // Down time and position are kept to measure the gesture as a possible swipe on
                // release.
                startTime = Calendar.getInstance().getTimeInMillis();
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                dragged = false;
                // The offset reached is saved so the next drag starts from it instead of jumping
                // back.
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                x2 = event.getX();
                y2 = event.getY();
                dx = Math.abs(x2 - x1);
                dy = Math.abs(y2 - y1);
                long swipeDuration = Calendar.getInstance().getTimeInMillis() - startTime;

                // Swipes count only when not zoomed, so panning a zoomed chart never changes the
                // style; a fast flick under 150 ms is ignored too.
                if (scaleFactor == 1.0f && (dx > SWIPE_DISTANCE || dy > SWIPE_DISTANCE) && swipeDuration > SWIPE_DURATION) {
                    // Horizontal swipes change the chart style or palette, vertical ones the
                    // background scheme.
                    if (dx > dy) {
                        if (typeGraph.equals("reports_by_date")) {
                            // alterna entre barras, puntos y areas
                            if (type >= 2)
                                type = 0;
                            else
                                type++;
                        } else if (typeGraph.equals("reports_by_category")) {
                            // Each horizontal swipe on the pie builds a new palette; getColors
                            // picks a fresh random starting colour.
                            if (chartColor >= 4)
                                chartColor = 0;
                            else
                                chartColor++;
                            chartColors = getColors();
                        }
                    } else {
                        if (background >= 3)
                            background = 0;
                        else
                            background++;
                        // changeBackground already invalidates; the invalidate below repaints
                        // again for the horizontal-swipe branches.
                        changeBackground();
                    }

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;

            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - startX;
                translateY = event.getY() - startY;
                // Distance from the touch-down point; any movement marks the gesture as a drag.
                double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2)
                        + Math.pow(event.getY() - (startY + previousTranslateY), 2));

                if (distance > 0) {
                    dragged = true;
                    distance = distance * scaleFactor;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts the gesture falls back to a drag, and the offset
                // so far is saved so panning continues without a jump.
                mode = DRAG;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
        }
        // Every event is passed to the scale detector so pinch gestures update scaleFactor through
        // ScaleListener.
        gestureDetector.onTouchEvent(event);

        // Plain drags at zoom 1 do not redraw, because updateScreenMetrics clamps any offset to 0
        // at that zoom.
        if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {
            invalidate();
        }
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Applies one of four text, gradient and grid colour schemes chosen by the background counter,
     * which the vertical swipe cycles 0 to 3.
     */
    private void changeBackground() {
        switch (background) {
            case 0:
                setColors(Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK);
                break;
            case 1:
                setColors(Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE);
                break;
            case 2:
                setColors(Color.BLACK, Color.WHITE, Color.GRAY, Color.BLACK);
                break;
            case 3:
                setColors(Color.WHITE, Color.GRAY, Color.BLACK, Color.WHITE);
                break;
        }
        invalidate();
    }

    /**
     * Title and body text share one colour; the last argument colours the dashed graduation lines.
     */
    private void setColors(int colorTitleText, int colorGradientStart, int colorGradientEnd, int color) {
        colorText = colorTitleText;
        colorTitle = colorTitleText;
        gradientStart = colorGradientStart;
        gradientEnd = colorGradientEnd;
        colorLineGraduate = color;
    }

    /**
     * Draw order matters: updateScreenMetrics must run first because it saves and transforms the
     * canvas and sets the plot bounds that the title and every chart use.
     */
    @Override
    public void onDraw(Canvas canvas) {
        this.canvas = canvas;
        updateScreenMetrics();
        drawTitle(textSizeTitle, colorTitle);

        switch (type) {
            case 0:
                drawChartBars();
                break;
            case 4:
                drawTimeLine();
                break;
            case 5:
                drawChartLines();
                break;
            case 3:
                drawChartPie();
                break;
            case 2:
                drawChartArea();
                break;
            case 1:
                drawChartPoints();
                break;
        }
        // Matches the canvas.save in updateScreenMetrics, undoing zoom and pan before the system
        // draws anything else.
        canvas.restore();
    }

    private void updateScreenMetrics() {
        canvas.save();
        // The scale applies around the top-left corner, so zooming enlarges toward the right and
        // bottom.
        canvas.scale(scaleFactor, scaleFactor);

        // Clamps the pan so the zoomed chart always covers the view: translateX stays between (1 -
        // scaleFactor) * viewWidth and 0, e.g. -1000 to 0 at scale 2 on a 1000 px view.
        if (translateX * -1 < 0) {
            translateX = 0;
        } else if ((translateX * -1) > (scaleFactor - 1) * viewWidth) {
            translateX = (1 - scaleFactor) * viewWidth;
        }

        if (translateY * -1 < 0) {
            translateY = 0;
        } else if ((translateY * -1) > (scaleFactor - 1) * viewHeight) {
            translateY = (1 - scaleFactor) * viewHeight;
        }

        // The offset is divided by the scale because the canvas is already scaled, so a screen
        // shift of -1000 px at scale 2 becomes -500 canvas units.
        canvas.translate(translateX / scaleFactor, translateY / scaleFactor);
        viewRight = getRight();
        viewBottom = getBottom();

        // Drawn outside the visible area only so drawText sets paintText's size and scale before
        // the next line measures the label width with that paint.
        drawText(func.formatDouble(maxValue), viewRight + 100, viewBottom + 100, Color.BLACK, Paint.Align.LEFT);
        // The left margin fits the widest axis label, which is maxValue's own text, plus 25 px of
        // space.
        marginLeft = getTextWidth(func.formatDouble(maxValue)) + 25;
        top = viewTop + marginTop;
        left = viewLeft + marginLeft;
        right = viewRight - marginRight;
        bottom = viewBottom - marginBottom;
        maxHeight = bottom - top;
        maxWidth = right - left;

        Paint paintScreen = new Paint();
        // The background is painted here, after the title has not yet been drawn, so the title
        // lands on top of it.
        paintScreen.setShader(gradient(gradientStart, gradientEnd));
        canvas.drawRect(viewLeft, viewTop, viewRight, viewBottom, paintScreen);
    }

    // grafico de linea de tiempo
    private void drawTimeLine() {
        // Each item gets an equal column, rounded by roundInteger; e.g. 1000 px over 7 items is
        // 142.857, which rounds to 143.
        int margin = roundInteger((double) maxWidth / totalElements);
        int itemLeft = left + (margin / 2);
        // The baseline sits 3 px above the x axis so points at zero do not cover the axis line.
        int itemBottom = viewBottom - marginBottom - 3;
        int posX1 = itemLeft;
        int posX2;
        int posY1 = 0;
        int posY2;

        for (int i = 0; i < totalElements; i++) {
            if (!amounts.isEmpty()) {
                posX2 = itemLeft;
                // Y is measured from the baseline at itemBottom, scaled so maxValue reaches
                // maxHeight. The multiply is done in long, so amounts in the millions do not
                // overflow, and the division truncates; for example maxHeight 500, amount 300,
                // maxValue 1000 gives 150 px.
                posY2 = itemBottom - (int) ((long) maxHeight * getAmounts(i) / maxValue);
                // At the first item the previous point is set to the current one, so the first
                // line has zero length.
                if (i == 0) {
                    posY1 = posY2;
                }

                drawLine(posX1, posY1, posX2, posY2, colorIncome, lineChartPoint);
                // The circle goes on the previous point after its outgoing line, so the line does
                // not cover it; the last point gets its circle after the loop.
                drawCircle(posX1, posY1, radiusPoint - 2, colorIncome, backgroundIncome);

                posX1 = posX2;
                posY1 = posY2;
            }

            drawText(labels1.get(i), itemLeft, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            itemLeft = itemLeft + margin;
        }

        if (!amounts.isEmpty()) {
            drawCircle(posX1, posY1, radiusPoint - 2, colorIncome, backgroundIncome);
        }

        graduate(vertLines);
    }

    // grafico de barras
    private void drawChartBars() {
        int margin2 = 0;
        // The bar path uses the same column width as the other charts so bars line up with the x
        // labels.
        int margin = roundInteger((double) maxWidth / totalElements);
        int itemLeft = left;
        int itemRight = itemLeft + margin;
        int itemBottom = viewBottom - marginBottom - 3;

        for (int i = 0; i < totalElements; i++) {
            // Each column is split in half, income on the left and expense on the right; with only
            // one series, margin2 is 0 and one bar fills the column.
            margin2 = margin / 2;
            if (incomes.isEmpty() || expenses.isEmpty()) {
                margin2 = 0;
            }

            // Zero and negative values draw no bar, since only values above 0 are drawn.
            if (!incomes.isEmpty() && incomes.get(i) > 0) {
                int itemTop = itemBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);
                // The 5 px inset on the outer side leaves a gap between neighbouring columns.
                drawRectangle(itemLeft + 5, itemTop, itemRight - margin2, itemBottom, colorIncome, backgroundIncome);
            }

            if (!expenses.isEmpty() && expenses.get(i) > 0) {
                int itemTop = itemBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);
                drawRectangle(itemLeft + margin2, itemTop, itemRight - 5, itemBottom, colorExpense, backgroundExpense);
            }

            int posX = itemLeft + (margin / 2);
            drawText(labels.get(i), posX, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            itemLeft = itemLeft + margin;
            itemRight = itemRight + margin;
        }

        // Bars never get vertical grid lines, which would cut through them.
        graduate(false);
    }

    // grafico de areas
    private void drawChartArea() {
        // Points sit at the centre of each column, as in the points and timeline charts, so the x
        // labels line up under them.
        int margin = roundInteger((double) maxWidth / totalElements);
        int itemLeft = left + (margin / 2);
        int itemBottom = viewBottom - marginBottom - 3;
        Paint incomesSector = new Paint();
        Paint expensesSector = new Paint();
        Paint incomesLine = new Paint();
        Path lineIncomes = new Path();
        Path lineExpenses = new Path();
        Path pathIncomes = new Path();
        Path pathExpenses = new Path();

        // The fill paints use the translucent background colours, so an expense area drawn over an
        // income area leaves both visible.
        incomesSector.setColor(backgroundIncome);
        expensesSector.setColor(backgroundExpense);
        incomesLine.setStrokeWidth(3f);
        incomesLine.setAntiAlias(true);
        incomesLine.setStrokeCap(Paint.Cap.ROUND);
        incomesLine.setStyle(Paint.Style.STROKE);

        // Both area paths start at the bottom-left corner of the plot so the filled shape closes
        // along the x axis.
        pathIncomes.moveTo(left, bottom);
        lineIncomes.moveTo(left, bottom);
        pathExpenses.moveTo(left, bottom);
        lineExpenses.moveTo(left, bottom);

        for (int i = 0; i < totalElements; i++) {
            if (!incomes.isEmpty()) {
                int itemTop = itemBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);
                pathIncomes.lineTo(itemLeft, itemTop);
                lineIncomes.lineTo(itemLeft, itemTop);
            }

            if (!expenses.isEmpty()) {
                int itemTop = itemBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);
                pathExpenses.lineTo(itemLeft, itemTop);
                lineExpenses.lineTo(itemLeft, itemTop);
            }

            drawText(labels.get(i), itemLeft, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            itemLeft = itemLeft + margin;
        }

        if (!incomes.isEmpty()) {
            incomesLine.setColor(colorIncome);
            // Each path is taken down to the bottom-right corner before drawing, giving the fill a
            // closed outline against the axis.
            pathIncomes.lineTo(right, bottom);
            lineIncomes.lineTo(right, bottom);
            canvas.drawPath(pathIncomes, incomesSector);
            canvas.drawPath(lineIncomes, incomesLine);
        }

        if (!expenses.isEmpty()) {
            // One stroke paint is reused for both outlines, so the income outline must be drawn
            // before its colour changes to the expense colour.
            incomesLine.setColor(colorExpense);
            pathExpenses.lineTo(right, bottom);
            lineExpenses.lineTo(right, bottom);
            canvas.drawPath(pathExpenses, expensesSector);
            canvas.drawPath(lineExpenses, incomesLine);
        }

        graduate(vertLines);
    }

    // grafico de puntos unidos
    private void drawChartPoints() {
        int margin = roundInteger((double) maxWidth / totalElements);
        int itemLeft = left + (margin / 2);
        int itemBottom = viewBottom - marginBottom - 3;
        int posX1 = itemLeft;
        int posY1 = 0;
        // posY1 and posY2 hold the previous income and expense point heights; both series share
        // posX1 because they use the same x positions.
        int posY2 = 0;
        int posX2;
        int itemTop;

        for (int i = 0; i < totalElements; i++) {
            posX2 = itemLeft;
            if (!incomes.isEmpty()) {
                itemTop = itemBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);
                if (i == 0) {
                    posY1 = itemTop;
                }

                // Each line runs from the previous point to the current one; at i 0 both ends
                // coincide because posY1 was just set to itemTop.
                drawLine(posX1, posY1, posX2, itemTop, colorIncome, lineChartPoint);
                // The circle is placed on the previous point after its lines, so each point
                // appears on top of its line; the last point is handled after the loop.
                drawCircle(posX1, posY1, radiusPoint, colorIncome, backgroundIncome);
                posY1 = itemTop;
            }

            if (!expenses.isEmpty()) {
                itemTop = itemBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);
                if (i == 0) {
                    posY2 = itemTop;
                }

                drawLine(posX1, posY2, posX2, itemTop, colorExpense, lineChartPoint);
                drawCircle(posX1, posY2, radiusPoint, colorExpense, backgroundExpense);
                posY2 = itemTop;
            }

            drawText(labels.get(i), itemLeft, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            // posX1 moves to this item only after both series used it as the start of their
            // segment.
            posX1 = itemLeft;
            itemLeft = itemLeft + margin;
        }

        if (!incomes.isEmpty()) {
            drawCircle(posX1, posY1, radiusPoint, colorIncome, backgroundIncome);
        }

        if (!expenses.isEmpty()) {
            drawCircle(posX1, posY2, radiusPoint, colorExpense, backgroundExpense);
        }

        graduate(vertLines);
    }

    // grafico de tendencias por categoria
    private void drawChartLines() {
        // Only five series colours exist, matching the five category passes below.
        List<Integer> colors = new ArrayList<>();
        colors.add(getColor(R.color.blue_500));
        colors.add(getColor(R.color.red_500));
        colors.add(getColor(R.color.green_500));
        colors.add(getColor(R.color.orange_500));
        colors.add(getColor(R.color.purple_500));

        // The same column width and centre positions as graduate are used, so each point sits on
        // its vertical grid line.
        int margin = roundInteger((double) maxWidth / totalElements);
        int position;

        // Each pass draws one category across all labels; lastX and lastY are reset first so its
        // line does not join onto the previous category's last point.
        if (totalCategories >= 1) {
            lastX = new ArrayList<>();
            lastY = new ArrayList<>();
            position = left + (margin / 2);
            for (String label : labels) {
                drawPoints(1, label, position, colors.get(0));
                drawText(label, position, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
                position = position + margin;
            }
        }

        if (totalCategories >= 2) {
            lastX = new ArrayList<>();
            lastY = new ArrayList<>();
            position = left + (margin / 2);
            for (String label : labels) {
                drawPoints(2, label, position, colors.get(1));
                drawText(label, position, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
                position = position + margin;
            }
        }

        if (totalCategories >= 3) {
            lastX = new ArrayList<>();
            lastY = new ArrayList<>();
            position = left + (margin / 2);
            for (String label : labels) {
                drawPoints(3, label, position, colors.get(2));
                drawText(label, position, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
                position = position + margin;
            }
        }

        if (totalCategories >= 4) {
            lastX = new ArrayList<>();
            lastY = new ArrayList<>();
            position = left + (margin / 2);
            for (String label : labels) {
                drawPoints(4, label, position, colors.get(3));
                drawText(label, position, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
                position = position + margin;
            }
        }

        if (totalCategories >= 5) {
            lastX = new ArrayList<>();
            lastY = new ArrayList<>();
            position = left + (margin / 2);
            for (String label : labels) {
                drawPoints(5, label, position, colors.get(4));
                drawText(label, position, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
                position = position + margin;
            }
        }

        graduate(vertLines);
        // The legend box is sized from the longest category name, measured with a paint twice the
        // body text size.
        String longestString = getLongestString(categories);
        int size = textSize * 2;

        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setTextSize(size);
        paintText.setTextScaleX(textScaleX);
        paintText.setStrokeWidth(0);

        // Each legend row takes one text height plus a third of it; the box adds one text height
        // of padding on each side.
        int textMargin1 = getTextHeight(paintText) + getTextHeight(paintText) / 3;
        int textMargin2 = getTextHeight(paintText);
        int width = getTextWidth(longestString, paintText) + textMargin2 * 2;
        int height = textMargin1 * totalCategories + textMargin2 * 2;
        int rectTop = top;
        int rectBottom = rectTop + height;
        // The legend box sits in the top-right corner of the plot area.
        int rectLeft = right - width;
        int rectRight = right;

        // The box fill is translucent, from getAlphaColorRect, so lines under the legend still
        // show.
        drawRectangle(rectLeft, rectTop, rectRight, rectBottom, lineRectangle, getAlphaColorRect());

        int x = right - textMargin2;
        // The first entry's baseline is two padding units below the box top; entries are
        // right-aligned against the right padding.
        int y = top + textMargin2 * 2;

        if (totalCategories >= 1) {
            for (int i = 0; i < categories.size(); i++) {
                // Legend colours come from the same list by index, so entry i matches series i + 1
                // in drawPoints.
                paintText.setColor(colors.get(i));
                canvas.drawText(categories.get(i), x, y, paintText);
                y += textMargin1;
            }
        }
    }

    /**
     * Picks a translucent legend fill that contrasts with the current background scheme; alpha 200
     * of 255 lets the plot show through.
     */
    private int getAlphaColorRect() {
        int alphaColorRect = Color.argb(200, 200, 200, 200);
        switch (background) {
            case 0:
                alphaColorRect = Color.argb(200, 200, 200, 200);
                break;
            case 1:
                alphaColorRect = Color.argb(200, 55, 55, 55);
                break;
            case 2:
                alphaColorRect = Color.argb(200, 255, 255, 255);
                break;
            case 3:
                alphaColorRect = Color.argb(200, 30, 30, 30);
                break;
            default:
                break;
        }
        return alphaColorRect;
    }

    /**
     * Only a strictly longer name replaces the current one, so among equal lengths the first wins;
     * an empty list returns null.
     */
    private String getLongestString(List<String> categories) {
        int maxText = 0;
        String maxString = null;
        for (String s : categories) {
            if (s.length() > maxText) {
                maxText = s.length();
                maxString = s;
            }
        }
        return maxString;
    }

    /**
     * Measures the tight pixel bounds of the text drawn with the given paint, without side
     * bearings.
     */
    private int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Uses the bounds of the digit 0 as the line height, plus 3 px of space.
     */
    private int getTextHeight(Paint paint) {
        String text = "0";
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        return height + 3;
    }

    private int getColor(int resource) {
        return getContext().getResources().getColor(resource);
    }

    /**
     * count is the 1-based category number; it selects row count - 1 from each label's trend rows,
     * and counts above totalCategories draw nothing.
     */
    private void drawPoints(int count, String label, int left, int color) {
        if (count <= totalCategories) {
            List<RowTrends> rows = trends.get(label);
            int itemBottom = viewBottom - marginBottom - 3;
            int posX1 = left;
            // The amount is truncated to int before scaling, so 99.9 plots as 99.
            int itemTop = itemBottom - (int) ((long) maxHeight * (int) rows.get(count - 1).getAmount() / maxValue);
            int posY1 = itemTop;

            drawCircle(posX1, posY1, radiusPoint, color, color);
            // Each point is appended so the next call can draw a segment back to it; a category's
            // first point draws no line.
            lastX.add(posX1);
            lastY.add(posY1);

            int len = lastX.size();
            if (len > 1) {
                drawLine(lastX.get(len - 2), lastY.get(len - 2), posX1, posY1, color, lineChartPoint);
            }
        }
    }

    // metodo que pone las lineas de graduacion
    private void graduate(boolean vertLines) {
        // The graduation column width and positions match the chart routines, so vertical grid
        // lines cross the point centres.
        int margin = roundInteger((double) maxWidth / totalElements);
        int vlineTop = top;
        int vlineBottom = bottom;
        // The value axis is split into five bands using integer division; e.g. maxHeight 500 and
        // maxValue 1500 give steps of 100 px and labels 300, 600, 900, 1200 and 1500.
        int graduation = maxHeight / 5;

        int posX = left + (margin / 2);
        // The first line sits one band above the axis, shifted up 4 px, matching the 3 px baseline
        // offset the charts use plus a pixel.
        int posY = vlineBottom - graduation - 4;
        int value = maxValue / 5;

        Paint linePaint = new Paint();
        linePaint.setColor(colorLineGraduate);
        // The dash pattern is 2 px on and 4 px off, with a phase of 50.
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 4}, 50));
        linePaint.setStrokeWidth(1f);

        for (int i = 0; i < 5; i++) {
            canvas.drawLine(left, posY, right, posY, linePaint);
            // Labels are right-aligned just inside the left margin so they end at the axis.
            drawText(func.formatDouble((i + 1) * value), marginLeft - graduateLeft, posY, colorText, Paint.Align.RIGHT);
            posY -= graduation;
        }

        if (vertLines) {
            for (int i = 0; i < totalElements; i++) {
                canvas.drawLine(posX, vlineTop, posX, vlineBottom, linePaint);
                posX = posX + margin;
            }
        }

        // The solid axes are drawn last so the grid lines and charts never cover them.
        drawLine(left, vlineTop, left, vlineBottom, colorLine, 2);
        drawLine(left, vlineBottom, right, vlineBottom, colorLine, 2);
    }

    // grafico de pastel con su leyenda
    private void drawChartPie() {
        float grades = 0.0f;
        Paint paint = new Paint();
        Paint paintLine = new Paint();
        // The pie is square: its side equals the plot height, and it starts at the left margin.
        int diameter = viewBottom - marginBottom - marginTop;

        RectF rectf = new RectF(marginLeft, top, marginLeft + diameter, bottom);
        // A total of 0 makes every angle NaN or infinite.
        float total = getTotal(amounts);

        paintLine.setStrokeWidth(lineChartPie);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(gradientEnd);

        // Slices run clockwise from the 3 o'clock direction, each starting where the last one
        // ended; e.g. amounts 50, 30 and 20 give sweeps of 180, 108 and 72 degrees starting at 0,
        // 180 and 288.
        for (int i = 0; i < totalElements; i++) {
            if (i > 0) {
                grades = grades + getGrade(i - 1, total);
            }

            float gradesFinal = getGrade(i, total);
            paint.setColor(chartColors[i]);
            canvas.drawArc(rectf, grades, gradesFinal, true, paint);
            // The same arc is stroked in the gradient end colour so adjacent slices are separated
            // by a thin line.
            canvas.drawArc(rectf, grades, gradesFinal, true, paintLine);
        }

        int separator = 5;
        int size = getTextHeight() + 10;
        // Column positions come from the widest label in each list; column1 is twice the widest
        // first label plus 10 px, and column2 adds the widest second label plus 20 px.
        int column1 = getTextWidth(getElementWider(labels1)) * 2 + 10;
        int column2 = column1 + getTextWidth(getElementWider(labels2)) + 20;
        int left2, top2, bottom2;
        // The legend starts 25 px to the right of the pie, level with the top margin.
        left2 = marginLeft + diameter + 25;
        top2 = viewTop + marginTop;
        int right2 = left2 + size;
        bottom2 = top2 + size;

        int x = left2 + size + separator;
        int y = top2 + size - separator;
        boolean pintarOtros = false;
        double subTotal2 = 0, sum = 0;

        for (int i = 0; i < totalElements; i++) {
            double percentage = 100 * (amounts.get(i) / total);
            // Legend rows are drawn while they fit above the bottom margin; later items are summed
            // into a final "others" row.
            if (y < viewBottom - marginBottom) {
                paint.setColor(chartColors[i]);
                canvas.drawRect(left2, top2, right2, bottom2, paint);
                drawText(labels1.get(i), x, y, colorText, Paint.Align.LEFT);
                drawText(labels2.get(i), x + column1, y, colorText, Paint.Align.RIGHT);
                drawText(func.percetDounble(percentage), x + column2, y, colorText, Paint.Align.RIGHT);
                y = y + size + separator;
                top2 = top2 + size + separator;
                bottom2 = bottom2 + size + separator;
            } else {
                pintarOtros = true;
                subTotal2 = subTotal2 + amounts.get(i);
                // The others row shows the sum of the leftover amounts and of their percentages.
                sum = sum + percentage;
            }
        }

        if (pintarOtros) {
            drawText(func.getstr(R.string.others), x, y, colorText, Paint.Align.LEFT);
            drawText(func.formatDouble(subTotal2), x + column1, y, colorText, Paint.Align.RIGHT);
            drawText(func.percetDounble(sum), x + column2, y, colorText, Paint.Align.RIGHT);
        }
    }

    /**
     * Returns the first string with the greatest length; the list must not be empty, because
     * Collections.max throws on an empty list.
     */
    private String getElementWider(List<String> list) {
        String cadena = "";
        int max = 0;
        int indice;
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            index.add(list.get(i).length());
        }
        max = Collections.max(index);
        indice = index.indexOf(max);
        if (indice > -1) {
            cadena = list.get(indice);
        }
        return cadena;
    }

    private float getGrade(int i, float total) {
        float grade = 0;
        // Sweep in degrees for slice i: amount over the total, times 360, e.g. 25 of 100 gives 90.
        grade = (float) ((amounts.get(i) / total)) * 360;
        return grade;
    }

    /**
     * Sums only the first totalElements amounts, the same items the pie and legend draw.
     */
    private float getTotal(List<Double> amounts) {
        float total = 0;
        for (int i = 0; i < totalElements; i++) {
            total += amounts.get(i);
        }
        return total;
    }

    // obtencion de colores
    private int[] getColors() {
        // Full opacity is used for every palette entry; the palette holds 60 colours.
        int a = 255;
        int[] colors = {Color.argb(a, 255, 251, 156),
                Color.argb(a, 255, 249, 116),
                Color.argb(a, 255, 245, 0),
                Color.argb(a, 248, 195, 0),
                Color.argb(a, 231, 120, 68),
                Color.argb(a, 205, 91, 39),
                Color.argb(a, 218, 37, 29),
                Color.argb(a, 199, 43, 40),
                Color.argb(a, 167, 42, 40),
                Color.argb(a, 132, 41, 41),
                Color.argb(a, 193, 41, 77),
                Color.argb(a, 221, 19, 123),
                Color.argb(a, 227, 85, 106),
                Color.argb(a, 239, 155, 160),
                Color.argb(a, 247, 197, 180),
                Color.argb(a, 186, 143, 186),
                Color.argb(a, 145, 104, 161),
                Color.argb(a, 144, 130, 120),
                Color.argb(a, 122, 64, 118),
                Color.argb(a, 95, 58, 116),
                Color.argb(a, 28, 68, 97),
                Color.argb(a, 19, 96, 138),
                Color.argb(a, 0, 125, 182),
                Color.argb(a, 0, 147, 221),
                Color.argb(a, 118, 175, 201),
                Color.argb(a, 159, 200, 218),
                Color.argb(a, 115, 190, 142),
                Color.argb(a, 74, 168, 94),
                Color.argb(a, 0, 125, 65),
                Color.argb(a, 6, 101, 58),
                Color.argb(a, 255, 153, 255),
                Color.argb(a, 255, 153, 204),
                Color.argb(a, 255, 153, 153),
                Color.argb(a, 255, 153, 102),
                Color.argb(a, 255, 153, 0),
                Color.argb(a, 204, 153, 255),
                Color.argb(a, 204, 153, 204),
                Color.argb(a, 204, 153, 153),
                Color.argb(a, 204, 153, 102),
                Color.argb(a, 204, 153, 0),
                Color.argb(a, 204, 255, 255),
                Color.argb(a, 204, 255, 204),
                Color.argb(a, 204, 255, 102),
                Color.argb(a, 204, 255, 0),
                Color.argb(a, 204, 204, 255),
                Color.argb(a, 204, 204, 204),
                Color.argb(a, 204, 204, 153),
                Color.argb(a, 204, 204, 102),
                Color.argb(a, 255, 51, 51),
                Color.argb(a, 255, 0, 255),
                Color.argb(a, 51, 255, 255),
                Color.argb(a, 51, 255, 204),
                Color.argb(a, 51, 255, 102),
                Color.argb(a, 51, 204, 255),
                Color.argb(a, 51, 204, 102),
                Color.argb(a, 51, 153, 255),
                Color.argb(a, 51, 153, 153),
                Color.argb(a, 51, 153, 0),
                Color.argb(a, 51, 102, 255),
                Color.argb(a, 51, 102, 204)};

        // The start is drawn from 0 up to 60 minus the element count, so with fewer than 60
        // elements the run of consecutive colours stays inside the palette; otherwise
        // getRandomNumber returns 0 and the index wraps.
        int from = getRandomNumber(colors.length, totalElements);
        int[] listColors = new int[totalElements];
        for (int i = 0; i < totalElements; i++) {
            listColors[i] = colors[from];
            // vuelve al primer color al llegar al final de la paleta
            if (from >= colors.length - 1) {
                from = 0;
            } else {
                from++;
            }
        }
        return listColors;
    }

    // obtiene numeros aleatorios
    private int getRandomNumber(int top, int top2) {
        // Returns a uniform value in [0, top - top2); when that range is empty or negative,
        // nextInt throws, the error is logged and 0 is returned.
        Random r = new Random();
        int number = 0;
        int top3 = top - top2;
        try {
            number = r.nextInt(top3);
        } catch (IllegalArgumentException e) {
            Log.e("GastosDiarios", e.getMessage());
        }
        return number;
    }

    // obtiene el gradiente
    private LinearGradient gradient(int colorStart, int colorEnd) {
        // The gradient runs top to bottom over the view height and is mirrored beyond it, so
        // zoomed areas past the edge still get a smooth fill.
        return new LinearGradient(0, 0, 0, getHeight(), colorStart, colorEnd, Shader.TileMode.MIRROR);
    }

    // dibuja un circulo
    private void drawCircle(float x, float y, float radius, int border, int background) {
        // Draws a filled circle in the border colour, then a circle 2 px smaller in the fill
        // colour, giving a 2 px ring.
        paint.setStrokeWidth(0);
        paint.setColor(border);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(background);
        canvas.drawCircle(x, y, radius - 2, paint);
    }

    // dibuja un rectangulo
    private void drawRectangle(float start, float top, float stop, float bottom, int border, int background) {
        // The outer rectangle gives the border; the inner one is inset by lineRectangle on every
        // side, so the border width follows the screen-size bucket.
        paint.setStrokeWidth(0);
        paint.setColor(border);
        canvas.drawRect(start, top, stop, bottom, paint);
        paint.setColor(background);
        canvas.drawRect(start + lineRectangle, top + lineRectangle, stop - lineRectangle, bottom - lineRectangle, paint);
    }

    // dibuja una linea
    private void drawLine(float startX, float startY, float stopX, float stopY, int border, int stroke) {
        // Sets colour and stroke width on the shared paint, which later circles and rectangles
        // reset to their own width.
        paint.setColor(border);
        paint.setStrokeWidth(stroke);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    // pone un texto
    private void drawText(String text, int x, int y, int color, Paint.Align align) {
        // The text paint is configured on every call, so the other helpers can measure text only
        // after a drawText has set the size and scale.
        paintText.setAntiAlias(true);
        paintText.setTextAlign(align);
        paintText.setTextSize(textSize);
        paintText.setTextScaleX(textScaleX);
        paintText.setStrokeWidth(0);
        paintText.setColor(color);
        canvas.drawText(text, x, y, paintText);
    }

    // obtiene el ancho del texto
    private int getTextWidth(String text) {
        // Measures with the shared text paint, so the result depends on the size last set by
        // drawText.
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    // obtiene el alto del texto
    private int getTextHeight() {
        // Same measurement as getTextHeight(Paint), but using the shared text paint.
        String text = "0";
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        return height + 3;
    }

    // pone titulo y logo a la vista
    private void drawTitle(int textSizeTitle, int colorTitle) {
        Rect bounds = new Rect(), bounds2 = new Rect();
        paintTitle.setFakeBoldText(true);
        paintTitle.setTextSize(textSizeTitle);
        paintTitle.setColor(colorTitle);
        paintTitle.setTextScaleX(0.6f);
        // The title is measured with bold and a 0.6 horizontal scale so it can be centred on the
        // view width.
        paintTitle.getTextBounds(titleGraph, 0, titleGraph.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();

        int spaceLeft = viewWidth / 2 - width / 2;
        // The baseline is one text height plus a fifth down from the top, leaving space above the
        // glyphs.
        int posY = viewTop + height + (height / 5);
        canvas.drawText(titleGraph, spaceLeft, posY, paintTitle);

        Drawable myIcon = getResources().getDrawable(R.drawable.ic_launcher);
        // The launcher icon is drawn in a square from 5 px to the title's text height, in the
        // top-left corner.
        myIcon.setBounds(5, 5, height, height);
        myIcon.draw(canvas);

        // The account name and app name use a third of the title size, wider at 1.2 scale, and are
        // stacked below the title.
        textSizeTitle = textSizeTitle / 3;
        String cadena = func.getCurrentAccount();
        paintTitle.setTextSize(textSizeTitle);
        paintTitle.setTextScaleX(1.2f);
        paintTitle.getTextBounds(cadena, 0, cadena.length(), bounds2);
        height = bounds2.height();
        width = bounds2.width();

        spaceLeft = viewWidth / 2 - width / 2;
        // viewTop is 0, so each line's baseline is the previous baseline plus its own height and a
        // gap.
        posY = viewTop + posY + height + (height / 2);
        canvas.drawText(cadena, spaceLeft, posY, paintTitle);

        String cadena2 = func.getstr(R.string.app_name);
        paintTitle.setTextSize(textSizeTitle);
        paintTitle.setTextScaleX(1.2f);
        paintTitle.getTextBounds(cadena2, 0, cadena2.length(), bounds2);
        height = bounds2.height();
        width = bounds2.width();

        spaceLeft = viewWidth / 2 - width / 2;
        posY = viewTop + posY + height + 7;
        canvas.drawText(cadena2, spaceLeft, posY, paintTitle);
    }

    // redondea un numero
    private int roundInteger(double amount) {
        // Rounds half up by reading the first digit after the decimal point from the number's
        // text; e.g. 142.857 gives digit 8 and rounds to 143, while 142.4 stays 142.
        String cad = String.valueOf(amount);
        int position = cad.indexOf(".");
        int number = (int) amount;
        if (position > -1) {
            int number2 = 0;
            // Only one digit after the point is inspected; parse failures leave number2 at 0, so
            // the value is truncated.
            String sub = cad.substring(position + 1, position + 2);
            try {
                number2 = Integer.parseInt(sub);
            } catch (NumberFormatException e) {
            }
            if (number2 >= 5) {
                number += 1;
            }
        }
        return number;
    }

    /**
     * Rebuilds the integer digit by digit into a rounder scale maximum: the first digit goes up by
     * one if the second is above 5, the second digit becomes 5 or 0, and the rest become 0.
     */
    private int roundUp(int amount) {
        String sub, cad = String.valueOf(amount);
        String newValue = "";
        int number = 0, i = 0;
        do {
            String result = cad.substring(i, i + 1);
            number = Integer.parseInt(result);
            // Worked cases: 1234 keeps 1 (second digit 2), turns 2 into 5 and zeroes the rest,
            // giving 1500; 1780 becomes 2 then 0, giving 2000; 42 becomes 45.
            if (i == 1) {
                if (number < 5) {
                    number = 5;
                } else if (number > 5) {
                    number = 0;
                }
            } else if (i == 0) {
                if (cad.length() >= 2) {
                    sub = cad.substring(1, 2);
                    if (Integer.parseInt(sub) > 5) {
                        number += 1;
                    }
                } else if (cad.length() == 1) {
                    // A single-digit value, including 0, becomes 10, so the scale is never 0 for
                    // one-digit maxima.
                    number = 10;
                }
            } else {
                number = 0;
            }
            result = String.valueOf(number);
            i++;
            newValue = newValue + result;
        } while (i < cad.length());
        return Integer.parseInt(newValue);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view's actual size replaces the display size from the constructor, so pan clamping
        // and title centring use the space the view really has.
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(viewWidth, viewHeight, oldw, oldh);
    }

    // clase para determinar zoom sobre la vista
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Multiplies in the pinch ratio and clamps the zoom to between 1 and 5; returning true
         * makes the detector treat each ratio as consumed.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
            return true;
        }
    }

    // metodo que obtiene el ingreso de la posicion indicada
    private int getIncomes(int i) {
        // The cast truncates toward zero, so 12.9 scales as 12.
        int incomes = 0;
        double amount = this.incomes.get(i);
        incomes = (int) amount;
        return incomes;
    }

    // metodo que obtiene el gasto de la posicion indicada
    private int getExpenses(int i) {
        // Truncates the expense at index i toward zero, matching the income scaling.
        int expenses = 0;
        double amount = this.expenses.get(i);
        expenses = (int) amount;
        return expenses;
    }

    // metodo que obtiene el monto de la posicion indicada
    private int getAmounts(int i) {
        // Truncates the amount at index i to an int for the timeline's pixel scaling.
        int amounts = 0;
        double amount = this.amounts.get(i);
        amounts = (int) amount;
        return amounts;
    }
}
