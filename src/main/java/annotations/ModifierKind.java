package annotations;

/**
 * An enum that represents the possible modifiers that may be used for the declaration of field,
 * method, and class.
 */
public enum ModifierKind {
	/**
	 * Includes DEFAULT for the interface default-method modifier alongside the usual keywords.
	 */
	PUBLIC, PROTECTED, PRIVATE, ABSTRACT, DEFAULT, STATIC, FINAL, TRANSIENT, VOLATILE, SYNCHRONIZED, NATIVE, STRICTFP
}
