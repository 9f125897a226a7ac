/*
 * Concrete body type that MsgBaseBody.Biulder builds; it adds nothing to MsgBaseBody.
 */
package com.cyleto.im.samimpro.entities.message;

public class FaceBody extends MsgBaseBody {
}
