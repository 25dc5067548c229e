/* Stand-in for JSR-211 (javax.microedition.content.ActionNameMap): a type only; nothing here uses action names. */
package javax.microedition.content;

public final class ActionNameMap {
}
