// Stand-in for the platform's persistence.
package com.adventnet.persistence;

import java.util.*;

public class Row extends HashMap<String, Object> {
}
