package br.com.cyvenor.valet;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A level of a world and its cars. The cars are the ones the board moves, so the serialized state
 * is the level in progress: "world;number;car;car;...", each car as Car writes it.
 */
public class Level implements Serializable {

    // The cars of each level of each world, the VIP car first, vertical in column 2, each car from
    // its top left cell. Every level can be solved.
    private static final String[][] mLevels = {
        {
            "2:3:2:4;0:3:0:4;1:0:1:1;4:0:5:0;3:5:4:5;3:2:3:3;2:1:3:1;1:2:2:2",
            "2:4:2:5;4:3:5:3;2:3:3:3;2:1:3:1;1:2:1:3;3:4:4:4;1:0:3:0;5:1:5:2;4:1:4:2",
            "2:4:2:5;2:1:3:1;0:2:2:2;5:0:5:2;3:3:3:4;0:0:1:0;2:0:3:0;4:2:4:3;1:4:1:5;1:3:2:3;"
                + "0:4:0:5"
        },
        {
            "2:3:2:4;4:3:4:4;0:3:1:3;2:5:4:5;2:2:3:2;0:0:0:1;5:4:5:5;2:1:3:1;4:1:5:1",
            "2:3:2:4;0:5:1:5;4:5:5:5;4:2:4:3;0:2:1:2;2:2:3:2;4:4:5:4;2:1:4:1",
            "2:4:2:5;2:2:3:2;0:4:0:5;3:3:4:3;4:0:4:1;0:3:1:3;5:2:5:3;0:2:1:2;3:4:4:4;0:0:2:0;"
                + "5:4:5:5"
        }
    };

    private int mWorldNumber;
    private int mLevelNumber;
    private ArrayList<Car> mCars = new ArrayList<Car>();

    public Level() {}

    /**
     * The level as it starts.
     */
    public Level(int world, int number) {
        try {
            loadSerializedState(world + ";" + number + ";" + mLevels[world][number]);
        } catch (DeserializationError e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getNumWorlds() {
        return mLevels.length;
    }

    public static int getNumLevelsInWorld(int world) {
        return mLevels[world].length;
    }

    public int getWorldNumber() { return mWorldNumber; }
    public int getLevelNumber() { return mLevelNumber; }
    public ArrayList<Car> getCars() { return mCars; }

    @Override
    public String getSerializedState() {
        StringBuilder state = new StringBuilder(mWorldNumber + ";" + mLevelNumber);
        for (Car c : mCars) {
            state.append(';').append(c.getSerializedState());
        }
        return state.toString();
    }

    /**
     * The world and number are kept once they are read, even when a car then fails to load.
     */
    @Override
    public void loadSerializedState(String state) throws DeserializationError {
        String[] tokens = TextUtils.split(state, ";");
        if (tokens.length < 3) {
            throw new DeserializationError();
        }

        int world, number;
        try {
            world = Integer.parseInt(tokens[0]);
            number = Integer.parseInt(tokens[1]);
        } catch (NumberFormatException e) {
            throw new DeserializationError(e);
        }
        if (world < 0 || world >= getNumWorlds() ||
            number < 0 || number >= getNumLevelsInWorld(world)) {
            throw new DeserializationError();
        }
        mWorldNumber = world;
        mLevelNumber = number;

        mCars.clear();
        for (int i = 2; i < tokens.length; i++) {
            Car c = new Car();
            c.loadSerializedState(tokens[i]);
            mCars.add(c);
        }
    }

}
