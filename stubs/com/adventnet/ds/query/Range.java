// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public record Range(int startIndex, int numberOfRows) {
}
