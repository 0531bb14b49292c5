package br.com.cyvenor.valet;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The image of one car on the board. Its Car is the one the level holds, so a move made here is
 * the level's move.
 */
public class CarView extends ImageView {

    public static enum CarType {
        Vip,
        Truck,
        Normal
    }

    // The images of each type, by CarType ordinal and then by world.
    private static final int[][][] mImages = {
        { { R.drawable.vip_w0 }, { R.drawable.vip_w1 } },
        { { R.drawable.truck0_w0, R.drawable.truck1_w0 },
          { R.drawable.truck0_w1, R.drawable.truck1_w1 } },
        { { R.drawable.car0_w0, R.drawable.car1_w0, R.drawable.car2_w0, R.drawable.car3_w0 },
          { R.drawable.car0_w1, R.drawable.car1_w1, R.drawable.car2_w1, R.drawable.car3_w1 } }
    };

    private Car mCar;
    private CarType mType;

    public CarView(Context context, Car car, CarType type, int world) {
        super(context);
        mCar = car;
        mType = type;

        // Neighbouring start cells get different images of the type.
        int[] images = mImages[type.ordinal()][world];
        setImageResource(images[(car.getStartX() + car.getStartY()) % images.length]);
        setScaleType(ScaleType.FIT_XY);
    }

    public Car getCar() { return mCar; }
    public CarType getType() { return mType; }

    /**
     * The pixels of the cells that the car covers, inside a border of borderSize. The start is the
     * car's top left cell, as Car.moveTo takes it.
     */
    public Rect getRect(int borderSize, int tileSize) {
        return new Rect(borderSize + mCar.getStartX() * tileSize,
                        borderSize + mCar.getStartY() * tileSize,
                        borderSize + (mCar.getEndX() + 1) * tileSize,
                        borderSize + (mCar.getEndY() + 1) * tileSize);
    }

}
