/*
 * An empty class with no members or behaviour.
 */
package com.melritec.android.mdcomment.export.event

class CommentEventStub() {
}
