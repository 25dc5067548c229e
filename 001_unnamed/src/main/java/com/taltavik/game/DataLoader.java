package com.taltavik.game;

import java.io.DataInputStream;

/**
 * Reads headerless big-endian resource files (DataInputStream): shorts for vertices and texture
 * coordinates, bytes for normals, ints for strip lengths, and the raw byte event grid. Sized
 * readers read count elements, whole-file readers read to the end. Errors are printed, never
 * thrown.
 */
public final class DataLoader
{
    private DataLoader()
    {
    }

    // A name without a leading '/' (such as "map.dat") is taken from the root of the jar, as
    // Bitmap does for images, not relative to this package.
    private static DataInputStream open(String path)
    {
        return new DataInputStream(DataLoader.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path));
    }

    private static int length(String path)
    {
        int n = 0;
        try
        {
            DataInputStream in = open(path);
            while(in.read() != -1)
                n++;
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("Error:DataLoader:" + path + ":" + e);
        }
        return n;
    }

    public static short[] readShorts(String path, int count)
    {
        short[] data = new short[count];
        try
        {
            DataInputStream in = open(path);
            for(int i = 0; i < count; i++)
                data[i] = in.readShort();
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("Error:DataLoader:" + path + ":" + e);
        }
        return data;
    }

    public static byte[] readBytes(String path, int count)
    {
        byte[] data = new byte[count];
        try
        {
            DataInputStream in = open(path);
            in.readFully(data);
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("Error:DataLoader:" + path + ":" + e);
        }
        return data;
    }

    public static int[] readInts(String path, int count)
    {
        int[] data = new int[count];
        try
        {
            DataInputStream in = open(path);
            for(int i = 0; i < count; i++)
                data[i] = in.readInt();
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("Error:DataLoader:" + path + ":" + e);
        }
        return data;
    }

    public static short[] readShorts(String path)
    {
        return readShorts(path, length(path) / 2);
    }

    public static byte[] readBytes(String path)
    {
        return readBytes(path, length(path));
    }

    public static int[] readInts(String path)
    {
        return readInts(path, length(path) / 4);
    }

    // rows x cols raw bytes, row after row (lanes, then columns); all zero when the file can't be read.
    public static byte[][] loadGrid(String name, int cols, int rows)
    {
        byte[][] grid = new byte[rows][cols];
        try
        {
            DataInputStream in = open(name);
            for(int r = 0; r < rows; r++)
                in.readFully(grid[r]);
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("Error:DataLoader:" + name + ":" + e);
            grid = new byte[rows][cols];
        }
        return grid;
    }
}
