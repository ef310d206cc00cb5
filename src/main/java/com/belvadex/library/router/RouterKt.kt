package com.belvadex.library.router
