/*
 * One frame-rate sample: a timestamp paired with the measured fps.
 */
package com.jalrafen.armitage.Model

class FPSData(val timestamp: Long, val fps: Double)
