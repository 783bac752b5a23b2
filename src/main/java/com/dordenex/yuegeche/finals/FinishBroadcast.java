/*
 * An empty class with no fields or methods.
 */
package com.dordenex.yuegeche.finals;

public class FinishBroadcast {
}
