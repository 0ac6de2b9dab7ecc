package com.melreria.melreria.tse.model.data.velnoren

// Exception which is thrown, when the velnoren service is not reachable
class VelnorenDeviceOfflineException(message: String?) : Exception((message))
