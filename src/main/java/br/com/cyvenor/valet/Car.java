/*
 * Holds one car's start and end cells on the 6x6 board and its orientation. It moves the car by
 * its start cell while keeping its length, and converts to and from a colon-separated text of four
 * numbers.
 */
package br.com.cyvenor.valet;

import android.text.TextUtils;

public class Car implements Serializable {
    private int mStartX, mStartY, mEndX, mEndY;
    private boolean mIsVertical;

    public Car() {}

    public Car(int startX, int startY, int endX, int endY) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
        // Equal columns mean vertical.
        mIsVertical = (startX == endX);
    }

    public int getStartX() { return mStartX; }
    public int getStartY() { return mStartY; }
    public int getEndX() { return mEndX; }
    public int getEndY() { return mEndY; }
    public boolean isHorizontal() { return !mIsVertical; }
    public boolean isVertical() { return mIsVertical; }

    public boolean isTruck() {
        // An end two cells from the start means the car covers three cells.
        return (Math.abs(mStartX - mEndX) == 2 || Math.abs(mStartY - mEndY) == 2);
    }

    public int moveTo(int x, int y) {
        assert(x >= 0 && x < 6 && y >= 0 && y < 6);
        int deltaX = x - mStartX;
        int deltaY = y - mStartY;

        mStartX = x;
        mStartY = y;
        mEndX += deltaX;
        mEndY += deltaY;

        // Returns the cells moved along the car's axis, 0 when the target is its current start: a
        // horizontal car at (1,3) moved to (4,3) returns 3, and its end shifts by 3 too.
        return Math.abs(isVertical() ? deltaY : deltaX);
    }

    @Override
    public String getSerializedState() {
        return String.format("%d:%d:%d:%d", mStartX, mStartY, mEndX, mEndY);
    }

    @Override
    public void loadSerializedState(String state) throws DeserializationError {
        String[] tokens = TextUtils.split(state, ":");
        if (tokens.length != 4) {
            throw new DeserializationError();
        }

        try {
            mStartX = Integer.parseInt(tokens[0]);
            mStartY = Integer.parseInt(tokens[1]);
            mEndX = Integer.parseInt(tokens[2]);
            mEndY = Integer.parseInt(tokens[3]);

            if (mStartX < 0 || mStartX >= 6 ||
                mEndX < 0 || mEndY >= 6) {
                throw new DeserializationError();
            }

            // Orientation is not part of the text; it is rebuilt here. A zero column difference
            // means vertical, and the car must span two or three cells along one axis only.
            int dx = Math.abs(mEndX - mStartX);
            int dy = Math.abs(mEndY - mStartY);
            if (dx == 0) {
                mIsVertical = true;
                if (dy != 1 && dy != 2) throw new DeserializationError();
            } else {
                if (dy != 0) throw new DeserializationError();
                mIsVertical = false;
                if (dx != 1 && dx != 2) throw new DeserializationError();
            }
        } catch (Exception e) {
            throw new DeserializationError(e);
        }
    }
}
