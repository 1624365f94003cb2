package render

/** What OrientationHelper.apply renders onto. */
class RenderTarget
