/*
 * A Param subclass with no fields of its own, only a serialization id.
 */
package parm;

public class FactoryParam extends Param {

	private static final long serialVersionUID = -1025083785571327576L;

}
