package com.landatro.gdprs.tools

// Ends the URL with "/", so that "gdpr-s" can be appended to it.
fun formatURL(url: String): String = if (url.endsWith("/")) url else "$url/"
