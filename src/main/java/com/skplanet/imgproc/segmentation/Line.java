/*
 * Holds an ordered list of PointF points with an index, line type, seed type and radius.
 * convertToFloatArr flattens the points into interleaved x,y pairs, and repeats the first point
 * when the type is CLOSED_LINE. ImgSeg.updateMaskbySeed passes that array, getSeedType and
 * getRadius to native mask updates.
 */
package com.skplanet.imgproc.segmentation;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class Line {
	
	public static final int CLOSED_LINE   = 11;
	public static final int OPEN_LINE     = 12;
	public static final int NOT_LINE   = 13;
	
    private ArrayList<PointF> points;
    private int index;
    private int lineType;
    private int seedType;
    private float radius;
    
    public Line() {
    	this(0);
    }

    public Line(int index)
    {
    	points = new ArrayList<PointF>();
    	this.index = index;
    	// Zero matches none of the three line constants, so a new line is not closed in
    	// convertToFloatArr until setLineType is called.
    	lineType = 0;
    	seedType = -1;
    	radius = 1.0f;
    }
    
    public Line(float x, float y, int index) {
    	this(index);
    	addPoint(x, y);
    }
    
    public Line(int x, int y, int index) {
    	// Casting y makes this call resolve to the float constructor, with x widened; without it,
    	// the call would resolve to this same constructor.
    	this(x, (float)y, index);
    }
    
    public void addPoint(float x, float y) {
    	PointF newPoint = new PointF(x, y);
    	points.add(newPoint);
    }
    
    public void addPoint(int x, int y) {
    	addPoint((float)x, (float)y);
    }
    
    public void addPoint(PointF newPoint) {
    	points.add(newPoint);
    }
    
	/**
	 * The copy has index 0 and default type, seed and radius, shares the same PointF objects, and
	 * ends with the start point again. An empty line throws from getStart.
	 */
	public Line convertToClosedLine() {
    	Line line = new Line();
    	
    	for (PointF p : points) {
    		line.addPoint(p);
    	}
    	
    	line.addPoint(getStart());
    	return line;
    }

    public Path convertToClosedPath() {
        Path result = new Path();

        int numPoints = points.size();
        // Zero or one point yields null instead of a Path, so callers must check the result.
        if(numPoints <= 1)
        {
            result = null;
        }
        else
        {
            result.moveTo(getStart().x, getStart().y);
            for( int idx1 = 1; idx1 < numPoints; idx1++)
            {
                result.lineTo( points.get(idx1).x, points.get(idx1).y );
            }
            result.lineTo(getStart().x, getStart().y);
        }
        return result;
    }
    
    public float[] convertToFloatArr() {
    	int size = points.size() * 2;
    	
        // if the current line is a closed line...
        if( lineType == CLOSED_LINE )
        {
            // Example: three closed points give 6 + 2 = 8 floats, with the last pair repeating
            // array[0] and array[1].
            size += 2;
        }

    	float[] array = new float[size];
    	int idx = 0;
        for( PointF iterPoint : points){
    		array[idx*2] = iterPoint.x;
    		array[idx*2 + 1] = iterPoint.y;
    		idx++;
    	}
        
        // if the current line is a closed line...
        if( lineType == CLOSED_LINE )
        {
    		// idx now equals points.size(), so these indices are the two extra slots reserved
    		// above.
    		array[idx*2] = array[0];
    		array[idx*2 + 1] = array[1];
        }
    	
    	return array;
    }
    
    public int getIndex() {
		return index;
	}
    
    public PointF getLast() {
    	if (points == null) return null;
    	return points.get(points.size() - 1);
    }
    
    public PointF getLastPrev() {
        // With fewer than two points this returns null rather than throwing.
        if (points == null || getPointSize() < 2) return null;
        return points.get(points.size() - 2);
    }
    
    public int getLineType() {
        return lineType;
    }
    
    public int getPointSize() {
    	return points.size();
    }
    
    public float getPointXByIndex(int i) {
    	return points.get(i).x;
    }
    
    public float getPointYByIndex(int i) {
    	return points.get(i).y;
    }
    
    public float getRadius() {
		return radius;
	}
    
    public int getSeedType() {
		return seedType;
	}
	
    public PointF getStart() {
    	if (points == null) return null;
    	return points.get(0);
    }
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSeedType(int seedType) {
		this.seedType = seedType;
	}

}
