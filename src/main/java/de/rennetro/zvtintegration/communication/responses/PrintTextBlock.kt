/*
 * A response with no fields, whose toString returns "PrintTextBlock" as inherited from Response.
 */
package de.rennetro.zvtintegration.communication.responses

class PrintTextBlock : Response()
