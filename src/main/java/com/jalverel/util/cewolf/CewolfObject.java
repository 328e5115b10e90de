package com.jalverel.util.cewolf;

/**
 * Base class for all the objects in this library.
 */
public class CewolfObject implements CewolfValues {
}
