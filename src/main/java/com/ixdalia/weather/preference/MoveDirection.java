/*
 * Which neighbour moveLocation swaps a location with.
 */
package com.ixdalia.weather.preference;

enum MoveDirection {
	UP, DOWN
}
