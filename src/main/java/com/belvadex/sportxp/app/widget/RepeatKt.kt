package com.belvadex.sportxp.app.widget
