package com.tormelin.bookread.ndb.ui;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks the distance covered by a touch gesture. This can be queried in the <code>onTouch</code> method of
 * <code>View.OnTouchListener</code> in order to obtain additional gesture input.
 */
public class GestureTracker
{
    /**
     * Static shared state, so only one gesture can be tracked at a time and only from one thread.
     */
    public static final int GESTURE_NONE = 0;
    
    public static final int GESTURE_SINGLE = 1;
    
    public static final int GESTURE_MULTI = 2;
    
    public static final int REQUEST_CODE = 3501;
    
    private static final int ANGLE_MARGIN = 30;
    
    /**
     * Allowed vertical drift for a flick, 70 times tan(30 degrees), which is about 40 px.
     */
    private final static int maxSlopeOffset = (int) (70 * Math.tan(Math.PI / 6));
    
    private static TouchPoint startPoint = new TouchPoint();
    
    private static TouchPoint endPoint = new TouchPoint();
    
    private static float maxDeltaX = 0;
    
    private static float maxDeltaY = 0;
    
    public static void track(MotionEvent e)
    {
        // Every event updates endPoint, even one outside the tracked gesture.
        endPoint.record(e);
        
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new down restarts the gesture and clears the maximum deltas.
                startPoint.record(e);
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
                
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Moves from another gesture, with a different downTime, are ignored.
                if (startPoint.isSameGesture(endPoint))
                {
                    maxDeltaX = Math.max(maxDeltaX, Math.abs(endPoint.x - startPoint.x));
                    maxDeltaY = Math.max(maxDeltaY, Math.abs(endPoint.y - startPoint.y));
                }
                break;
                
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }        
    }
    
    /**
     * Class encapsulate the parameters of a single MotionEvent.
     */
    private static class TouchPoint
    {
        int action;
        float x, y;
        long downTime;
        
        void record(MotionEvent e)
        {
            action = e.getAction();
            x = e.getX();
            y = e.getY();
            downTime = e.getDownTime();
        }
        
        float distanceTo(TouchPoint anotherPoint)
        {
            // Distance to itself returns -1 instead of 0.
            if (anotherPoint == this)
                return -1.0f;
            
            return (float)Math.sqrt((x -anotherPoint.x) * (x - anotherPoint.x) + (y - anotherPoint.y) * (y - anotherPoint.y));
        }
        
        boolean isSameGesture(TouchPoint anotherPoint)
        {
            // Needs a shared non-zero downTime and at least one non-down event, so reset makes it
            // false.
            return downTime != 0 && downTime == anotherPoint.downTime && (action != MotionEvent.ACTION_DOWN || anotherPoint.action != MotionEvent.ACTION_DOWN);
        }

        void clearDownTime()
        {
            downTime = 0;            
        }
    }
    
    public static boolean isSwipe()
    {
        // True for a tap-like gesture: released with both deltas at most 20 px.
        return (endPoint.action == MotionEvent.ACTION_UP && startPoint.isSameGesture(endPoint) && maxDeltaX <= 20 && maxDeltaY <= 20);
    }
    
    /**
     * Angle of the gesture, counted anti-clockwise from the positive x axis.
     * 
     * @return degrees, or -1 if there is no tracked gesture
     */
    public static float getAngle()
    {
        if (!startPoint.isSameGesture(endPoint))
            return -1;
        
        double degree = 0.0;
        float deltaX = endPoint.x - startPoint.x;
        float deltaY = endPoint.y - startPoint.y;
        
        // Treats a near-zero vertical change as horizontal, which also avoids dividing by deltaX
        // when both are 0.
        if (Math.abs(deltaY) < 0.5)    // counting error may occur
        {
            // exactly horizontal
            degree = (deltaX >= 0) ? 0 : 180;
        }
        else
        {
            // atan covers only -90 to 90 degrees, so quadrants are fixed up below.
            degree = 180 * Math.atan(deltaY / deltaX) / Math.PI;                   
            
            // map the atan result into [0, 360)
            if (deltaY >= 0 && deltaX < 0)
                degree += 180;
            else if ( deltaY < 0 && deltaX >= 0)
                degree += 360; 
            else if ( deltaY < 0 && deltaX < 0)
                degree += 180;
        }
        
        // reverse sign to compensate for screen setting
        degree = 360 - degree;          
        if (degree < 0 || degree > 360)
            throw new RuntimeException("invalid degree: " + degree);
    
        return (float)degree;
    }

    /**
     * Determines the general direction of the gesture.
     */
    public static int getDirection()
    {
        return directionFromAngle(getAngle());
    }
    
    public static int directionFromAngle(float angle)
    {
        // Each direction gets 30 degrees either side; a gesture moving right, at 0 or 360, maps to
        // FOCUS_LEFT, a leftward one to FOCUS_RIGHT, and -1 matches none.
        return angle >= 0.0f && (angle < ANGLE_MARGIN || angle > 360.0f - ANGLE_MARGIN) ? View.FOCUS_LEFT :
                angle < 180.0f + ANGLE_MARGIN && angle > 180.0f - ANGLE_MARGIN ? View.FOCUS_RIGHT :
                angle < 90.0f + ANGLE_MARGIN && angle > 90.0f - ANGLE_MARGIN ? View.FOCUS_UP :
                angle < 270.0f + ANGLE_MARGIN && angle > 270.0f - ANGLE_MARGIN ? View.FOCUS_DOWN : -1;
    }
    
    public static boolean matchesDirection(int direction)
    {
        // Excludes short tap-like gestures before checking the direction.
        return startPoint.isSameGesture(endPoint) && !isSwipe() && direction == getDirection();
    }
    
    public static void reset()
    {
        // Clearing only the start downTime is enough to make isSameGesture false.
        startPoint.clearDownTime();
        maxDeltaX = 0;
        maxDeltaY = 0;
    }
    
    /**
     * Horizontal flick: maxDeltaX at least 70, small vertical deviation and a distance over 70.
     */
    public static boolean isHorizontalFlick()
    {      
        // maxDeltaX of at least 70, vertical drift under about 40 and an end point over 70 px from
        // the start.
        return (maxDeltaX >= 70
            && maxDeltaY < maxSlopeOffset && endPoint.distanceTo(startPoint) > 70);
    }
    
    /**
     * Determines the distance between two points on the screen for a double touch gesture event.
     */
    public static float getDistance(MotionEvent event)
    {
        // Needs at least two pointers in the event, or indexing pointer 1 fails.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
}
