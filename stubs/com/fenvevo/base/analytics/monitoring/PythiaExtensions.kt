// Stand-in for the card-reader SDK's event checks (PythiaExtensionsKt) that the in-tree
// PythiaLoggerHelper uses to pick the metric an event carries. An event reports a login result
// when it has a "login_result" tag, a cube call result when its message is "cube_call_result",
// and an identity flow when its message starts with "identity_".
package com.fenvevo.base.analytics.monitoring

fun PythiaLogEvent.isReportingLoginResult(): Boolean = tags.containsKey("login_result")

fun PythiaLogEvent.isReportingCubeCallResult(): Boolean = message == "cube_call_result"

fun PythiaLogEvent.isReportingIdentityFlow(): Boolean = message?.startsWith("identity_") == true
