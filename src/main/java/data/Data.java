package data;

import java.io.Serializable;

/**
 * Base of the data objects that sensor events carry.
 */
public class Data implements Serializable {
	private static final long serialVersionUID = 1L;
}
