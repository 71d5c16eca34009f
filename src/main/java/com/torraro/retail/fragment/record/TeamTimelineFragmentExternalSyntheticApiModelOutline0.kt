package com.torraro.retail.fragment.record

/* synthetic */ abstract class TeamTimelineFragmentExternalSyntheticApiModelOutline0
