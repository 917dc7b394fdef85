/*
 * Empty marker that FDSubmitData returns for an accepted submission.
 */
package com.bridevan.sdk.subData;

public class SubmitResult {
}
