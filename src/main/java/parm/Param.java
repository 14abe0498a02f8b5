package parm;

import java.io.Serializable;

/**
 * Base of the parameter objects that packets carry as attachments.
 */
public class Param implements Serializable {
	private static final long serialVersionUID = 1L;
}
