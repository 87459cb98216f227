package com.ixdalia.weather;

import java.util.Map;

/**
 * Package-private field holder. position starts at -1, not 0.
 */
final class ParseState {
	Map cityMap;
	Map textMap;
	Map valueMap;
	int position = -1;
	int size;
}
