/*
 * Draws an animated dashed route between two of six preset anchor points, with a chevron arrow at
 * the end. Anchors are stored as fractions of the content size. onDraw scales them, chooses a
 * straight line or an elbow with a rounded corner, and shifts the start by a frame counter so the
 * dashes appear to crawl toward the arrow. enable clears mStop and invalidates; each onDraw then
 * posts the next frame after mSpeed milliseconds until stop or disable sets mStop again. Both
 * paints are created lazily and reused, so colour, width and dash changes reach them only through
 * the setters.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mitevio.smartfox.R;

public class SKFlowLine extends View {

    /**
     * Anchor fractions from 0 to 1 of the content size. init always replaces them from attributes,
     * whose defaults put the start at TOP_RIGHT and the end at BOTTOM_LEFT.
     */
    private double mStartX = Position.BOTTOM_LEFT.x;
    private double mStartY = Position.BOTTOM_LEFT.y;
    private double mEndX = Position.TOP_RIGHT.x;
    private double mEndY = Position.TOP_RIGHT.y;

    /**
     * Radius in pixels of the rounded corner that joins the two legs of an elbow route.
     */
    private int radius = 28;

    /**
     * Dash and gap lengths in pixels. Their sum (26 + 10 = 36) is both the dash period and the
     * limit of the frame counter.
     */
    private int mLineWidth = LINE_THICKNESS;
    private int mLineLength = 26;
    private int mSpaceLength = 10;

    private int mLineColor = Color.RED;
    private int mDisableColor = Color.LTGRAY;

    /**
     * Delay in milliseconds between animation frames.
     */
    private int mSpeed = 6;

    /**
     * True while the line is not animating; onDraw reposts frames only when this is false.
     */
    private Boolean mStop = true;

    /**
     * getPosition matches attribute integers against these ordinals.
     */
    public enum Directions {
        BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT, TOP_LEFT, CENTER_RIGHT, CENTER_LEFT
    }

    /**
     * Set Static Consts
     */
    public static final int LINE_THICKNESS = 4;
    public static final int LINE_THICKNESS_TABLET = 3;

    /**
     * Frame counter advanced once per onDraw; it counts from 0 up to the dash period and then
     * returns to 0.
     */
    private float mMove = 0;

    /**
     * Coordinates positions - 0 to 1
     */
    public static final class Position {
        public static Position BOTTOM_LEFT = new Position(0.10, 0.90);
        public static Position TOP_RIGHT = new Position(0.90, 0.10);
        public static Position BOTTOM_RIGHT = new Position(0.90, 0.90);
        public static Position TOP_LEFT = new Position(0.10, 0.10);
        public static Position CENTER_RIGHT = new Position(0.90, 0.50);
        public static Position CENTER_LEFT = new Position(0.05, 0.50);

        private double x = 0f;
        private double y = 0f;

        private Position(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /**
         * This overloads rather than overrides Object.equals, so it runs only with a
         * Position-typed argument; hash collections and Object-typed calls still compare identity.
         */
        public boolean equals(Position position) {
            return this.x == position.x && this.y == position.y;
        }
    }


    /**
     * getPosition by number
     * @param positionIndex
     * @return
     */
    private Position getPosition(int positionIndex) {

        // Any index not listed here, including TOP_RIGHT's ordinal 1 or an out-of-range value,
        // yields TOP_RIGHT.
        if (positionIndex == Directions.BOTTOM_LEFT.ordinal()) {
            return Position.BOTTOM_LEFT;
        } else if (positionIndex == Directions.BOTTOM_RIGHT.ordinal()) {
            return Position.BOTTOM_RIGHT;
        } else if (positionIndex == Directions.CENTER_LEFT.ordinal()) {
            return Position.CENTER_LEFT;
        } else if (positionIndex == Directions.CENTER_RIGHT.ordinal()) {
            return Position.CENTER_RIGHT;
        } else if (positionIndex == Directions.TOP_LEFT.ordinal()) {
            return Position.TOP_LEFT;
        } else {
            return Position.TOP_RIGHT;
        }
    }


    public SKFlowLine(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SKFlowLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SKFlowLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // With null attrs from the one-argument constructor, every read below falls back to its
        // default.
        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SKFlowLine, 0, 0);

        try {

            mLineColor = attrArray.getColor(R.styleable.SKFlowLine_lineColor,
                    mLineColor);

            //Set Up Points
            Position start = getPosition(attrArray.getInt(
                    R.styleable.SKFlowLine_startPosition,
                    Directions.TOP_RIGHT.ordinal()));
            Position end = getPosition(attrArray.getInt(
                    R.styleable.SKFlowLine_endPosition,
                    Directions.BOTTOM_LEFT.ordinal()));


            // When this is false, mStop stays true and the line is drawn once, dashed but still.
            boolean enable = attrArray.getBoolean(R.styleable.SKFlowLine_startAnimated, false);

            //Set Points
            setStartPosition(start);

            setEndPosition(end);

            if (enable) {
                enable();
            }

        } finally {
            // Recycling in finally returns the array even if a read throws.
            attrArray.recycle();
        }
    }


    /**
     * setStartPosition of the line ( pos )
     * @param startPosition
     * @return SKFlowLine
     */
    public SKFlowLine setStartPosition(Position startPosition) {
        // There is no invalidate here; the new anchor appears at the next draw, which is the next
        // frame while animating.
        this.mStartX = startPosition.x;
        this.mStartY = startPosition.y;
        return this;
    }

    /**
     * Radius of the curve or the arc of our block
     * @return
     */
    public int getRadius() {
        return radius;
    }

    public SKFlowLine setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public Position getStartPosition() {
        // Each call returns a fresh object, so compare results with equals(Position) rather than
        // ==.
        return new Position(mStartX, mStartY);
    }

    public Position getEndPosition() {
        return new Position(mEndX, mEndY);
    }

    /**
     * setEndPosition for line ( pos )
     * @param endPosition
     * @return SKFlowLine
     */
    public SKFlowLine setEndPosition(Position endPosition) {
        this.mEndX = endPosition.x;
        this.mEndY = endPosition.y;
        return this;
    }

    /**
     * setLineThick of line and arrow
     * @param width
     * @return SKFlowLine
     */
    public SKFlowLine setLineThick(int width) {
        // The width also sizes the arrows at 3.2 times itself, truncated: a width of 4 gives a
        // 12-pixel arrow leg offset.
        this.mLineWidth = width;
        this.getArrowPaint().setStrokeWidth(this.mLineWidth);
        this.getLinePaint().setStrokeWidth(this.mLineWidth);
        return this;
    }


    /**
     * reDraw bounds of view
     * @return SKFlowLine
     */
    public SKFlowLine reDraw() {
        // Posts a redraw only when stopped; while running, onDraw already schedules the next
        // frame.
        if (mStop)
            this.postInvalidateDelayed(mSpeed);

        return this;
    }


    /**
     * SetColor of the line header and bottom
     * @param color
     * @return SKFlowLine
     */
    public SKFlowLine setLineColor(int color) {
        this.mLineColor = color;

        this.getLinePaint().setColor(this.mLineColor);
        this.getArrowPaint().setColor(this.mLineColor);

        return this;
    }

    /**
     * Set color used when the line is disabled
     * @param color
     * @return SKFlowLine
     */
    public SKFlowLine setDisableColor(int color) {
        this.mDisableColor = color;
        return this;
    }


    /**
     * Enable the animated dashed line
     * @return SKFlowLine
     */
    public SKFlowLine enable() {

        // Re-applies the dash effect and line colour that disable removes, so enable fully undoes
        // disable.
        getLinePaint().setPathEffect(new DashPathEffect(new float[]{mLineLength,
                mSpaceLength}, 0));

        this.setLineColor(mLineColor);
        // Because of this guard, calling enable on a running line only refreshes the paints and
        // does not start a second frame chain.
        if (mStop) {
            mStop = false;
            this.invalidate();
        }

        return this;
    }

    /**
     * @return SKFlowLine
     */
    public SKFlowLine stop() {

        // The dashes and colour stay. The invalidate gives one more draw, which advances the
        // counter once and posts nothing.
        mStop = true;
        this.invalidate();

        return this;
    }


    /**
     * @return Boolean true if enable
     */
    public Boolean isLineEnabled() {
        return !mStop;
    }


    /**
     *
     * @return SKFlowLine
     */
    public SKFlowLine disable() {

        // Removing the path effect makes the line solid.
        this.getLinePaint().setPathEffect(null);
        // Only the paints turn grey, so a later enable() draws the line color again.
        this.getLinePaint().setColor(mDisableColor);
        this.getArrowPaint().setColor(mDisableColor);
        this.invalidate();

        mStop = true;

        return this;
    }


    /**
     * Set length line dyn
     * @param length
     * @return
     */
    public SKFlowLine setLineLength(int length) {
        // The effect is rebuilt at once, so dashes return even on a disabled line, and the
        // counter's limit follows the new period.
        this.mLineLength = length;

        getLinePaint().setPathEffect(new DashPathEffect(new float[]{mLineLength,
                mSpaceLength}, 0));
        return this;
    }

    /**
     * Space length
     * @param length
     * @return SKFlowLine
     */
    public SKFlowLine setSpaceLength(int length) {
        this.mSpaceLength = length;

        getLinePaint().setPathEffect(new DashPathEffect(new float[]{mLineLength,
                mSpaceLength}, 0));
        return this;
    }


    //-- Internal Properties

    /**
     * This paint colored according for body of line
     */
    private Paint mPaint;

    /**
     * Paint line
     * private
     */
    private Paint getLinePaint() {
        // The paint is created on first use with the fields' current values; later field changes
        // reach it only through the setters.
        if (this.mPaint != null)
            return this.mPaint;

        this.mPaint = new Paint();

        this.mPaint.setStrokeWidth(this.mLineWidth);
        this.mPaint.setColor(this.mLineColor);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setPathEffect(new DashPathEffect(new float[]{mLineLength,
                mSpaceLength}, 0));

        return this.mPaint;
    }

    private Paint mArrowPaint;

    /**
     * Paint Arrow.
     * private
     * @return Paint
     */
    private Paint getArrowPaint() {
        if (this.mArrowPaint != null)
            return this.mArrowPaint;

        this.mArrowPaint = new Paint();

        this.mArrowPaint.setStrokeWidth(this.mLineWidth);
        this.mArrowPaint.setColor(this.mLineColor);
        this.mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mArrowPaint.setStyle(Paint.Style.STROKE);

        return this.mArrowPaint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Example: a 200 by 100 view with no padding, start at TOP_RIGHT and end at BOTTOM_LEFT
        // gives a start of (180, 10) and an end of (20, 90).
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        float xStart = (float) (contentWidth * mStartX);
        float yStart = (float) (contentHeight * mStartY);
        float xEnd = (float) (contentWidth * mEndX);
        float yEnd = (float) (contentHeight * mEndY);
        int spaceBetweenLines = mLineLength + mSpaceLength;
        // An exactly equal x or y selects a straight line. Equal start and end count as vertical
        // with yIncreases false, so an up arrow is drawn.
        Boolean flatLine = mStartX == mEndX || mStartY == mEndY;
        Boolean xIncreases = mEndX > mStartX;
        Boolean yIncreases = mEndY > mStartY;

        Path path = new Path();
        Paint paint = getLinePaint();
        Paint arrowPaint = getArrowPaint();
        Path arrow = null;
        // Shifting the start by whole periods leaves the visible dash pattern unchanged, so
        // wrapping the counter from the period back to 0 shows no jump.
        int moveLimit = mLineLength + mSpaceLength;

        if (flatLine) {

            if (mStartX == mEndX) {

                // A vertical line is pulled back two periods along y, away from its end.
                yStart += yIncreases ? -spaceBetweenLines * 2 : spaceBetweenLines * 2;
                if (mMove < moveLimit) {
                    mMove++;
                } else {

                    mMove = 0;
                }

                yStart += yIncreases ? mMove : -mMove;
            } else if (xIncreases) {

                // A rightward line is also extended one period past its anchor, so the line and
                // its arrow end one period (36 pixels by default) to the right of it.
                xStart -= spaceBetweenLines * 2;
                xEnd += spaceBetweenLines;

                if (mMove < (mLineLength + mSpaceLength)) {
                    mMove++;
                } else {

                    mMove = 0;
                }

                xStart += mMove;
            } else {

                xStart += spaceBetweenLines * 2;
                if (mMove < moveLimit) {
                    mMove++;
                } else {

                    mMove = 0;
                }

                xStart -= mMove;
            }
        } else {

            // Elbow routes shift along their first leg: the y axis when the route goes down first,
            // the x axis when it runs sideways first.
            if (xIncreases) {

                if (yIncreases) {

                    yStart -= spaceBetweenLines * 2;

                    if (mMove < moveLimit) {

                        mMove++;
                    } else {

                        mMove = 0;

                    }

                    yStart += mMove;
                } else {

                    xStart -= spaceBetweenLines * 2;
                    if (mMove < moveLimit) {
                        mMove++;
                    } else {

                        mMove = 0;
                    }
                    xStart += mMove;
                }
            } else {

                // X decreases
                if (yIncreases) {

                    // Continuing the example, yStart becomes 10 - 72 = -62 and then rises by the
                    // counter, from -62 to -26 over one cycle.
                    yStart -= spaceBetweenLines * 2;
                    if (mMove < moveLimit) {
                        mMove++;
                    } else {

                        mMove = 0;
                    }
                    yStart += mMove;
                } else {

                    xStart += (spaceBetweenLines * 2);
                    if (mMove < moveLimit) {

                        mMove++;

                    } else {

                        mMove = 0;

                    }
                    xStart -= mMove;

                }
            }
        }

        //Draw line
        path.moveTo(xStart, yStart);

        if (flatLine) {

            if (mStartX == mEndX) {

                arrow = yIncreases ? _drawDownArrowTo(xEnd, yEnd) : _drawUpArrowTo(xEnd, yEnd);

            } else if (xIncreases) {

                arrow = _drawRightArrowTo(xEnd, yEnd);

            } else {

                arrow = _drawLeftArrowTo(xEnd, yEnd);
            }

        } else {

            if (xIncreases) {

                if (yIncreases) {

                    //Go down
                    path.lineTo(xStart, yEnd - this.radius);
                    // The quadratic curve uses the corner point as its control and ends radius
                    // pixels along the horizontal leg, turning the vertical leg into the
                    // horizontal one.
                    path.quadTo(xStart, yEnd, xStart + this.radius, yEnd);
                    arrow = _drawRightArrowTo(xEnd, yEnd);

                } else {

                    //Go up
                    path.lineTo(xEnd - this.radius, yStart);
                    // Going up, the horizontal leg stops radius pixels short of the end column and
                    // curves into a vertical leg that runs up to the end.
                    path.quadTo(xEnd, yStart, xEnd, yStart - this.radius);
                    arrow = _drawUpArrowTo(xEnd, yEnd);
                }


            } else {

                if (yIncreases) {

                    //Go Down
                    path.lineTo(xStart, yEnd - this.radius);
                    // In the example, the vertical leg runs to (180, 62), curves to (152, 90) and
                    // runs left to (20, 90), where a left arrow is drawn.
                    path.quadTo(xStart, yEnd, xStart - this.radius, yEnd);
                    arrow = _drawLeftArrowTo(xEnd, yEnd);

                } else {

                    //Go up
                    path.lineTo(xEnd + this.radius, yStart);
                    path.quadTo(xEnd, yStart, xEnd, yStart - this.radius);
                    arrow = _drawUpArrowTo(xEnd, yEnd);
                }
            }
        }

        // Every route finishes at the end point, where the arrow tip is placed.
        path.lineTo(xEnd, yEnd);

        canvas.drawPath(path, paint);
        if (arrow != null) canvas.drawPath(arrow, arrowPaint);

        // Scheduling the next frame from inside onDraw keeps the animation running; setting mStop
        // breaks the chain.
        if (mStop == false) {
            this.postInvalidateDelayed(mSpeed);
        }

    }

    /**
     * Each arrow is a chevron with its tip at (x, y) and two legs reaching arrowWidth back along
     * both axes, opposite to the way it points.
     */
    private Path _drawRightArrowTo(float x, float y) {

        Path path = new Path();

        int arrowWidth = (int) (mLineWidth * 3.2);

        path.moveTo(x, y);
        path.lineTo(x - arrowWidth, y - arrowWidth);
        path.lineTo(x, y);
        path.lineTo(x - arrowWidth, y + arrowWidth);

        return path;
    }

    private Path _drawUpArrowTo(float x, float y) {

        Path path = new Path();

        int arrowWidth = (int) (mLineWidth * 3.2);

        path.moveTo(x, y);

        path.lineTo(x - arrowWidth, y + arrowWidth);
        path.lineTo(x, y);
        path.lineTo(x + arrowWidth, y + arrowWidth);

        return path;
    }

    private Path _drawDownArrowTo(float x, float y) {

        Path path = new Path();

        int arrowWidth = (int) (mLineWidth * 3.2);

        path.moveTo(x, y);

        path.lineTo(x - arrowWidth, y - arrowWidth);
        path.lineTo(x, y);
        path.lineTo(x + arrowWidth, y - arrowWidth);

        return path;
    }


    private Path _drawLeftArrowTo(float x, float y) {

        Path path = new Path();

        int arrowWidth = (int) (mLineWidth * 3.2);

        path.moveTo(x, y);
        // The left arrow also draws a stub half an arrowWidth long, running back along the line
        // from its tip.
        path.lineTo(x + arrowWidth, y - arrowWidth);
        path.lineTo(x, y);
        path.lineTo(x + (arrowWidth / 2), y);
        path.lineTo(x, y);
        path.lineTo(x + arrowWidth, y + arrowWidth);

        return path;
    }
}
